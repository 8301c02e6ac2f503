/*
 * A stateless RxJava mapping function that casts each element to ProductItem and converts it with
 * RechargeFragment.toRechargeItem, and one shared instance serves every caller.
 */
package com.ixsaza.candy.ui.gift;

import com.ixsaza.candy.model.gift.data.ProductItem;

final class ProductItemFunc implements rx.functions.Func1 {
    private static final ProductItemFunc INSTANCE = new ProductItemFunc();

    private ProductItemFunc() {
        
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public java.lang.Object call(final java.lang.Object o) {
        // Any input that is not a ProductItem throws ClassCastException here.
        return RechargeFragment.toRechargeItem((ProductItem) o);
    }
}
