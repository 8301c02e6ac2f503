/*
 * Connects a retry button in the gift history screen to GiftHistoryFragment, calling its retryLoad
 * with the clicked view each time the button is tapped.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;

final class GiftHistoryClickListener implements View.OnClickListener {
    private final GiftHistoryFragment fragment;

    private GiftHistoryClickListener(GiftHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(GiftHistoryFragment fragment) {
        return new GiftHistoryClickListener(fragment);
    }

    private static View.OnClickListener wrap(GiftHistoryFragment fragment) {
        return new GiftHistoryClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.retryLoad(view);
    }
}
