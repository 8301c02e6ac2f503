package com.ixsaza.candy.ui.me;

import rx.functions.Action1;

import java.util.List;

/**
 * Passes the callback value to showMessages. Any value that is not a List throws
 * ClassCastException.
 */
final class NotifyMessageListener implements Action1 {
    private final NotifyMessageActivity activity;

    private NotifyMessageListener(NotifyMessageActivity notifyMessageActivity) {
        this.activity = notifyMessageActivity;
    }

    @Override
    public void call(Object obj) {
        this.activity.showMessages((List) obj);
    }

    public static Action1 of(NotifyMessageActivity notifyMessageActivity) {
        return new NotifyMessageListener(notifyMessageActivity);
    }
}
