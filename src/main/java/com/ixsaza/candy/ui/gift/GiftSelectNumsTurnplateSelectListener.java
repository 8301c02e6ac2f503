/*
 * Passes item selection on the TurnplateView to the GiftSelectNumsFragment given to the of
 * factory, forwarding the selected view and its index to the fragment's onItemSelected.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;

import com.ixsaza.candy.ui.common.widget.TurnplateView;

final class GiftSelectNumsTurnplateSelectListener implements TurnplateView.OnItemSelectedListener {
    private final GiftSelectNumsFragment fragment;

    private GiftSelectNumsTurnplateSelectListener(GiftSelectNumsFragment fragment) {
        this.fragment = fragment;
    }

    public static TurnplateView.OnItemSelectedListener of(GiftSelectNumsFragment fragment) {
        return new GiftSelectNumsTurnplateSelectListener(fragment);
    }

    private static TurnplateView.OnItemSelectedListener wrap(GiftSelectNumsFragment fragment) {
        return new GiftSelectNumsTurnplateSelectListener(fragment);
    }

    @Override
    public void onItemSelected(View view, int i) {
        this.fragment.onItemSelected(view, i);
    }
}
