package com.ixsaza.candy.ui.me;

import functions.BitmapCallback;

import java.util.List;

/**
 * Hands the callback value to the adapter as a raw List. Any other type throws ClassCastException.
 */
final class NotifyAdapterListener implements BitmapCallback {
    private final NotifyMessageAdapter adapter;

    private NotifyAdapterListener(NotifyMessageAdapter notifyMessageAdapter) {
        this.adapter = notifyMessageAdapter;
    }

    @Override
    public void call(Object obj) {
        this.adapter.flattenUserIds((List) obj);
    }

    public static BitmapCallback of(NotifyMessageAdapter notifyMessageAdapter) {
        return new NotifyAdapterListener(notifyMessageAdapter);
    }
}
