/*
 * Turns protobuf Product messages into plain recharge products. The constructor copies the id,
 * diamond count, gold (the proto's golden field) and price once, and the class offers only
 * getters, so the values do not change after construction. from maps a whole proto list through
 * that constructor, one item per entry.
 */
package com.ixsaza.candy.model.gift.data;

import com.ixsaza.candy.model.protobuf.ProtocolPay;
import com.ixsaza.framework.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A recharge product: the diamonds and gold it gives and its price.
 */
public class ProductItem {

    private int productId;

    private int diamond;

    private int gold;

    private double price;

    /**
     * Empty input returns the immutable Collections.emptyList(). Otherwise a new ArrayList is
     * returned.
     */
    public static List<ProductItem> from(List<ProtocolPay.Product> protoList) {
        List<ProductItem> list;
        if (CollectionUtils.isEmpty(protoList)) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<ProductItem>();
            // Keeps the proto list's order and makes one item per entry, so duplicate entries stay
            // duplicated.
            for (ProtocolPay.Product protoData : protoList) {
                list.add(new ProductItem(protoData));
            }
        }
        return list;
    }

    public ProductItem(ProtocolPay.Product p) {
        productId = p.getProductid();
        diamond = p.getDiamond();
        // The proto calls this field golden; here it is gold.
        gold = p.getGolden();
        price = p.getPrice();
    }

    public int getProductId() {
        return productId;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getGold() {
        return gold;
    }

    public double getPrice() {
        return price;
    }
}
