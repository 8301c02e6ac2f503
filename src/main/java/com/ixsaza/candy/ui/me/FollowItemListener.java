/*
 * Forwards each HeaderAdapter item click to FollowFragment.onFollowItemClick with the adapter,
 * view holder and int argument unchanged. The constructor is private, so of is the way to obtain
 * one, and each call builds a new instance.
 */
package com.ixsaza.candy.ui.me;

import android.support.v7.widget.RecyclerView;

import adapters.HeaderAdapter;

final class FollowItemListener implements HeaderAdapter.BindListener {
    private final FollowFragment fragment;

    private FollowItemListener(FollowFragment followFragment) {
        this.fragment = followFragment;
    }

    @Override
    public void onItemClick(HeaderAdapter adapter, RecyclerView.ViewHolder viewHolder, int i) {
        this.fragment.onFollowItemClick(adapter, viewHolder, i);
    }

    public static HeaderAdapter.BindListener of(FollowFragment followFragment) {
        return new FollowItemListener(followFragment);
    }
}
