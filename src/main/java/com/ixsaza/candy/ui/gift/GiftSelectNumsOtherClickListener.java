/*
 * Connects the quantity picker's recharge control to GiftSelectNumsFragment, sending each click
 * and its view to the fragment's onRechargeClicked handler.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;

final class GiftSelectNumsOtherClickListener implements View.OnClickListener {
    private final GiftSelectNumsFragment fragment;

    private GiftSelectNumsOtherClickListener(GiftSelectNumsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener of(GiftSelectNumsFragment fragment) {
        return new GiftSelectNumsOtherClickListener(fragment);
    }

    private static View.OnClickListener wrap(GiftSelectNumsFragment fragment) {
        return new GiftSelectNumsOtherClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onRechargeClicked(view);
    }
}
