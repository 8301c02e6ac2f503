/*
 * Bind listener for a HeaderAdapter that delegates every item bind to RoomHotFragment's static
 * onItemBind, passing the adapter, view holder and position unchanged.
 */
package com.ixsaza.candy.ui.chatroom;

import adapters.HeaderAdapter;
import android.support.v7.widget.RecyclerView;


final class RoomHotItemListener implements HeaderAdapter.BindListener {
  private final RoomHotFragment fragment;

  private RoomHotItemListener(RoomHotFragment roomHotFragment) {
    this.fragment = roomHotFragment;
  }

  public static HeaderAdapter.BindListener create(RoomHotFragment roomHotFragment) {
    return new RoomHotItemListener(roomHotFragment);
  }

  private static HeaderAdapter.BindListener newInstance(RoomHotFragment roomHotFragment) {
    return new RoomHotItemListener(roomHotFragment);
  }

  @Override
  public void onBind(HeaderAdapter headerAdapter, RecyclerView.ViewHolder viewHolder, int i) {
    // All three bind arguments are forwarded as received, so the fragment sees the same position
    // the adapter is binding, together with this listener's fragment.
    RoomHotFragment.onItemBind(this.fragment, headerAdapter, viewHolder, i);
  }
}
