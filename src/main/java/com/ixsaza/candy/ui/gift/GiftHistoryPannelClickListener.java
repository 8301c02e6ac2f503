/*
 * Connects a retry button on the history panel to GiftHistoryPannelFragment, sending each click
 * and its view to the fragment's onRetryClick.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;

final class GiftHistoryPannelClickListener implements View.OnClickListener {
    private final GiftHistoryPannelFragment fragment;

    private GiftHistoryPannelClickListener(GiftHistoryPannelFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(GiftHistoryPannelFragment fragment) {
        return new GiftHistoryPannelClickListener(fragment);
    }

    private static View.OnClickListener wrap(GiftHistoryPannelFragment fragment) {
        return new GiftHistoryPannelClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onRetryClick(view);
    }
}
