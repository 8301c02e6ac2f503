/*
 * Passes item clicks from the ranking list's HeaderAdapter, along with the adapter, view holder
 * and position, to the onItemClick method of the GiftRankFragment given to the of factory.
 */
package com.ixsaza.candy.ui.gift;

import android.support.v7.widget.RecyclerView;

import adapters.HeaderAdapter;

final class GiftRankItemClickListener implements HeaderAdapter.BindListener {
    private final GiftRankFragment fragment;

    private GiftRankItemClickListener(GiftRankFragment fragment) {
        this.fragment = fragment;
    }

    public static HeaderAdapter.BindListener of(GiftRankFragment fragment) {
        return new GiftRankItemClickListener(fragment);
    }

    private static HeaderAdapter.BindListener wrap(GiftRankFragment fragment) {
        return new GiftRankItemClickListener(fragment);
    }

    @Override
    public void onItemClick(HeaderAdapter headerAdapter, RecyclerView.ViewHolder viewHolder, int i) {
        this.fragment.onItemClick(headerAdapter, viewHolder, i);
    }
}
