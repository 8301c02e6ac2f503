package com.ixsaza.candy.ui.me;

import functions.BitmapCallback;

import java.util.List;

/**
 * Passes the callback value to refreshSeats. Any value that is not a List throws
 * ClassCastException.
 */
final class NotifyMessageListener implements BitmapCallback {
    private final NotifyMessageActivity activity;

    private NotifyMessageListener(NotifyMessageActivity notifyMessageActivity) {
        this.activity = notifyMessageActivity;
    }

    @Override
    public void call(Object obj) {
        this.activity.refreshSeats((List) obj);
    }

    public static BitmapCallback of(NotifyMessageActivity notifyMessageActivity) {
        return new NotifyMessageListener(notifyMessageActivity);
    }
}
