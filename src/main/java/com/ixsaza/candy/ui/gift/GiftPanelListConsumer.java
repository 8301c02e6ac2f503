/*
 * Rx Action1 that passes each emitted List to GiftPanelActivity.refreshGifts, so a gift list
 * arriving from a stream redraws the panel.
 */
package com.ixsaza.candy.ui.gift;

import rx.functions.Action1;

import java.util.List;

final class GiftPanelListConsumer implements Action1 {
    private final GiftPanelActivity activity;

    private GiftPanelListConsumer(GiftPanelActivity activity) {
        this.activity = activity;
    }

    public static Action1 of(GiftPanelActivity activity) {
        return new GiftPanelListConsumer(activity);
    }

    private static Action1 wrap(GiftPanelActivity activity) {
        return new GiftPanelListConsumer(activity);
    }

    @Override
    public void call(java.lang.Object obj) {
        this.activity.refreshGifts((List) obj);
    }
}
