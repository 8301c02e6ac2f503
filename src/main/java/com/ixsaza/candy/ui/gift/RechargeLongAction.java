/*
 * An RxJava callback bound to a RechargeFragment that casts each emitted value to Long and passes
 * it to finishActivity.
 */
package com.ixsaza.candy.ui.gift;

final class RechargeLongAction implements rx.functions.Action1 {
    private final RechargeFragment fragment;

    private RechargeLongAction(final RechargeFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(RechargeFragment fragment) {
        return new RechargeLongAction(fragment);
    }

    private static rx.functions.Action1 createPrivate(RechargeFragment fragment) {
        return new RechargeLongAction(fragment);
    }

    @Override
    public void call(final java.lang.Object o) {
        // A value that is not a Long throws ClassCastException, while a null passes the cast
        // unchanged.
        fragment.finishActivity((java.lang.Long) o);
    }
}
