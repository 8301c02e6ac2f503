/*
 * Bind listener for a HeaderAdapter that hands each item bind to RoomLatestFragment's static
 * onItemBind, with the adapter, view holder and position passed through.
 */
package com.ixsaza.candy.ui.chatroom;

import adapters.HeaderAdapter;
import android.support.v7.widget.RecyclerView;


final class RoomLatestItemListener implements HeaderAdapter.BindListener {
  private final RoomLatestFragment fragment;

  private RoomLatestItemListener(RoomLatestFragment roomLatestFragment) {
    this.fragment = roomLatestFragment;
  }

  public static HeaderAdapter.BindListener create(RoomLatestFragment roomLatestFragment) {
    return new RoomLatestItemListener(roomLatestFragment);
  }

  private static HeaderAdapter.BindListener newInstance(RoomLatestFragment roomLatestFragment) {
    return new RoomLatestItemListener(roomLatestFragment);
  }

  @Override
  public void onBind(HeaderAdapter headerAdapter, RecyclerView.ViewHolder viewHolder, int i) {
    // Arguments are forwarded unchanged, so the fragment binds the same holder and position the
    // adapter asked for. The stored fragment is supplied as the instance.
    RoomLatestFragment.onItemBind(this.fragment, headerAdapter, viewHolder, i);
  }
}
