/*
 * Turns protobuf Order messages into mutable RechargeOrder beans holding the order id, the id of
 * the product bought and a quantity. from fills each bean through its setters, in input order. A
 * bean made with the no-argument constructor has a null order id and zeros for both numbers until
 * the setters run.
 */
package com.ixsaza.candy.model.gift.data;

import com.ixsaza.candy.model.protobuf.ProtocolPay;
import com.ixsaza.framework.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A recharge order: its id, the product bought and how many.
 */
public class RechargeOrder {

    private String orderId;

    /**
     * Matches a ProductItem's productId by value only; nothing here looks the product up.
     */
    private int productId;

    private int num;

    /**
     * Empty input returns the immutable Collections.emptyList(). Otherwise a new ArrayList is
     * returned.
     */
    public static List<RechargeOrder> from(List<ProtocolPay.Order> protoList) {
        List<RechargeOrder> list;
        if (CollectionUtils.isEmpty(protoList)) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<RechargeOrder>();
            for (ProtocolPay.Order protoData : protoList) {
                // One bean per proto entry, in the same order, so duplicate orders in the input
                // stay duplicated.
                RechargeOrder order = new RechargeOrder();
                order.setOrderId(protoData.getOrderid());
                order.setProductId(protoData.getProductid());
                order.setNum(protoData.getNum());
                list.add(order);
            }
        }
        return list;
    }

    public RechargeOrder() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
