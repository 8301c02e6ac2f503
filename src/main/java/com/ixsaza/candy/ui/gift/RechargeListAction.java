package com.ixsaza.candy.ui.gift;

import java.util.List;

final class RechargeListAction implements fw.c_2 {
    private final RechargeFragment fragment;

    private RechargeListAction(final RechargeFragment fragment) {
        this.fragment = fragment;
    }

    public static fw.c_2 create(RechargeFragment fragment) {
        return new RechargeListAction(fragment);
    }

    private static fw.c_2 createPrivate(RechargeFragment fragment) {
        return new RechargeListAction(fragment);
    }

    @Override
    public void call(final java.lang.Object o) {
        // This raw List cast does not check element types, so a wrong element type fails later,
        // inside updateProducts.
        fragment.updateProducts((List) o);
    }
}
