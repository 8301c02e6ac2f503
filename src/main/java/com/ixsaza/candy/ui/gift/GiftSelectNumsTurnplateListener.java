/*
 * Sends taps on TurnplateView items to GiftSelectNumsFragment's static onWheelItemClick; it keeps
 * no state, so one INSTANCE is shared.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;

import com.ixsaza.candy.ui.common.widget.TurnplateView;

final class GiftSelectNumsTurnplateListener implements TurnplateView.OnItemClickListener {
    private static final GiftSelectNumsTurnplateListener INSTANCE = new GiftSelectNumsTurnplateListener();

    private GiftSelectNumsTurnplateListener() {
    }

    public static TurnplateView.OnItemClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onItemClick(View view, int i) {
        GiftSelectNumsFragment.onWheelItemClick(view, i);
    }
}
