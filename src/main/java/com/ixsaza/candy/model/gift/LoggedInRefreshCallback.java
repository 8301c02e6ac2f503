package com.ixsaza.candy.model.gift;

import callback.BitmapCallback;

final class LoggedInRefreshCallback implements BitmapCallback {

    private final GiftPresenter owner;

    private LoggedInRefreshCallback(GiftPresenter owner) {
        this.owner = owner;
    }

    public static BitmapCallback forAccount(GiftPresenter accountRefreshWindow) {
        return new LoggedInRefreshCallback(accountRefreshWindow);
    }

    @Override
    public void call(Object t) {
        // The callback value must be a Long. Any other type throws ClassCastException before
        // refreshIfLoggedIn runs.
        owner.refreshIfLoggedIn((Long)t);
    }
}
