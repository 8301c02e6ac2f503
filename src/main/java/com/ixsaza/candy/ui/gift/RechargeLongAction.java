package com.ixsaza.candy.ui.gift;

final class RechargeLongAction implements fw.c_2 {
    private final RechargeFragment fragment;

    private RechargeLongAction(final RechargeFragment fragment) {
        this.fragment = fragment;
    }

    public static fw.c_2 create(RechargeFragment fragment) {
        return new RechargeLongAction(fragment);
    }

    private static fw.c_2 createPrivate(RechargeFragment fragment) {
        return new RechargeLongAction(fragment);
    }

    @Override
    public void call(final java.lang.Object o) {
        // The argument must be a Long or null; any other type throws ClassCastException before the
        // fragment is reached.
        fragment.finishActivity((java.lang.Long) o);
    }
}
