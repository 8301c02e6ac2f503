/*
 * An RxJava callback bound to a RechargeFragment that casts each emitted value to a raw List and
 * hands it to updateProducts.
 */
package com.ixsaza.candy.ui.gift;

import java.util.List;

final class RechargeListAction implements rx.functions.Action1 {
    private final RechargeFragment fragment;

    private RechargeListAction(final RechargeFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(RechargeFragment fragment) {
        return new RechargeListAction(fragment);
    }

    private static rx.functions.Action1 createPrivate(RechargeFragment fragment) {
        return new RechargeListAction(fragment);
    }

    @Override
    public void call(final java.lang.Object o) {
        // The raw List cast checks only the container type, so the element types are not checked
        // at this point.
        fragment.updateProducts((List) o);
    }
}
