/*
 * Passes item clicks from the history list's HeaderAdapter to GiftHistoryFragment's static
 * onItemClick; it keeps no state, so getInstance can hand out one shared INSTANCE.
 */
package com.ixsaza.candy.ui.gift;

import android.support.v7.widget.RecyclerView;

import adapters.HeaderAdapter;

final class GiftHistoryItemClickListener implements HeaderAdapter.BindListener {
    private static final GiftHistoryItemClickListener INSTANCE = new GiftHistoryItemClickListener();

    private GiftHistoryItemClickListener() {
    }

    public static HeaderAdapter.BindListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onItemClick(HeaderAdapter headerAdapter, RecyclerView.ViewHolder viewHolder, int i) {
        GiftHistoryFragment.onItemClick(headerAdapter, viewHolder, i);
    }
}
