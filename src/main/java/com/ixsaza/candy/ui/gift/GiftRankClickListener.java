/*
 * Connects a retry button in the gift ranking screen to GiftRankFragment, sending each click and
 * its view to the fragment's onRetryClick.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;

final class GiftRankClickListener implements View.OnClickListener {
    private final GiftRankFragment fragment;

    private GiftRankClickListener(GiftRankFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(GiftRankFragment fragment) {
        return new GiftRankClickListener(fragment);
    }

    private static View.OnClickListener wrap(GiftRankFragment fragment) {
        return new GiftRankClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onRetryClick(view);
    }
}
