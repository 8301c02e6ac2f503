/*
 * Connects the quantity picker's close control to GiftSelectNumsFragment, sending each click and
 * its view to the fragment's onCloseClicked.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;

final class GiftSelectNumsClickListener implements View.OnClickListener {
    private final GiftSelectNumsFragment fragment;

    private GiftSelectNumsClickListener(GiftSelectNumsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(GiftSelectNumsFragment fragment) {
        return new GiftSelectNumsClickListener(fragment);
    }

    private static View.OnClickListener wrap(GiftSelectNumsFragment fragment) {
        return new GiftSelectNumsClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onCloseClicked(view);
    }
}
