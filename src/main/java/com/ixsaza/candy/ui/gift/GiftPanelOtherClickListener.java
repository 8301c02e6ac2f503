/*
 * Connects the gift panel's recharge control to GiftPanelActivity, sending each click and its view
 * to the activity's onRechargeClick handler.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;

final class GiftPanelOtherClickListener implements View.OnClickListener {
    private final GiftPanelActivity activity;

    private GiftPanelOtherClickListener(GiftPanelActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener of(GiftPanelActivity activity) {
        return new GiftPanelOtherClickListener(activity);
    }

    private static View.OnClickListener wrap(GiftPanelActivity activity) {
        return new GiftPanelOtherClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onRechargeClick(view);
    }
}
