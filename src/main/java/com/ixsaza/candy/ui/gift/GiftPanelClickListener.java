/*
 * Connects the gift panel's close control to GiftPanelActivity, sending each click and its view to
 * the activity's onCloseClick.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;

final class GiftPanelClickListener implements View.OnClickListener {
    private final GiftPanelActivity activity;

    private GiftPanelClickListener(GiftPanelActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener of(GiftPanelActivity activity) {
        return new GiftPanelClickListener(activity);
    }

    private static View.OnClickListener wrap(GiftPanelActivity activity) {
        return new GiftPanelClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onCloseClick(view);
    }
}
