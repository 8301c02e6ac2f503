/*
 * Adapts a GiftSelectNumsFragment to View.OnClickListener, so each click is forwarded with the
 * clicked view to the fragment's onConfirmClicked.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;

final class GiftSelectNumsClickListener2 implements android.view.View.OnClickListener {
    private final GiftSelectNumsFragment fragment;

    private GiftSelectNumsClickListener2(final GiftSelectNumsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a fresh listener bound to the given fragment, and nothing is cached or
     * shared between calls.
     */
    public static View.OnClickListener create(GiftSelectNumsFragment fragment) {
        return new GiftSelectNumsClickListener2(fragment);
    }

    private static View.OnClickListener createPrivate(GiftSelectNumsFragment fragment) {
        return new GiftSelectNumsClickListener2(fragment);
    }

    @Override
    public void onClick(final android.view.View view) {
        fragment.onConfirmClicked(view);
    }
}
