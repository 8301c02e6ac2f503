/*
 * RxJava Action1 that casts each emitted value to List and hands it to
 * NotifyMessageAdapter.flattenUserIds, so a non-List value throws ClassCastException. One is built
 * per adapter through of.
 */
package com.ixsaza.candy.ui.me;

import rx.functions.Action1;

import java.util.List;

final class NotifyAdapterListener implements Action1 {
    private final NotifyMessageAdapter adapter;

    private NotifyAdapterListener(NotifyMessageAdapter notifyMessageAdapter) {
        this.adapter = notifyMessageAdapter;
    }

    @Override
    public void call(Object obj) {
        this.adapter.flattenUserIds((List) obj);
    }

    public static Action1 of(NotifyMessageAdapter notifyMessageAdapter) {
        return new NotifyAdapterListener(notifyMessageAdapter);
    }
}
