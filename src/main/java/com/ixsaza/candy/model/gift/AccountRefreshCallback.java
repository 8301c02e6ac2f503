package com.ixsaza.candy.model.gift;

import callback.BitmapCallback;

final class AccountRefreshCallback implements BitmapCallback {

    private final GiftPresenter owner;

    private AccountRefreshCallback(GiftPresenter owner) {
        this.owner = owner;
    }

    public static BitmapCallback forAccount(GiftPresenter accountRefreshWindow) {
        return new AccountRefreshCallback(accountRefreshWindow);
    }

    @Override
    public void call(Object t) {
        // The callback value must be a Long. Any other type throws ClassCastException before
        // refreshAccount runs.
        owner.refreshAccount((Long)t);
    }
}
