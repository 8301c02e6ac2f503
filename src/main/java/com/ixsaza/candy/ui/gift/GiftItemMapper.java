/*
 * Stateless Func1, shared through getInstance, that applies GiftPanelActivity.isGiftAvailable to
 * each incoming GiftItem; any other input type throws ClassCastException.
 */
package com.ixsaza.candy.ui.gift;

import com.ixsaza.candy.model.gift.data.GiftItem;

import rx.functions.Func1;

final class GiftItemMapper implements Func1 {
    private static final GiftItemMapper INSTANCE = new GiftItemMapper();

    private GiftItemMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public java.lang.Object call(java.lang.Object obj) {
        return GiftPanelActivity.isGiftAvailable((GiftItem) obj);
    }
}
