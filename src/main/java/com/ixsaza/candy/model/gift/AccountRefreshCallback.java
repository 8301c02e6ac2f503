/*
 * Adapts GiftPresenter.refreshAccount to an RxJava Action1 built only through forAccount, casting
 * each emitted value to Long, so any other type throws ClassCastException.
 */
package com.ixsaza.candy.model.gift;

import rx.functions.Action1;

final class AccountRefreshCallback implements Action1 {

    private final GiftPresenter owner;

    private AccountRefreshCallback(GiftPresenter owner) {
        this.owner = owner;
    }

    public static Action1 forAccount(GiftPresenter accountRefreshWindow) {
        return new AccountRefreshCallback(accountRefreshWindow);
    }

    @Override
    public void call(Object t) {
        owner.refreshAccount((Long)t);
    }
}
