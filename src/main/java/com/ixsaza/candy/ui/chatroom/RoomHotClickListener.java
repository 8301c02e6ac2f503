/*
 * Click listener bound to one RoomHotFragment that passes each click, with its view, to the
 * fragment's static onViewClick handler.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;


final class RoomHotClickListener implements View.OnClickListener {
  private final RoomHotFragment fragment;

  private RoomHotClickListener(RoomHotFragment roomHotFragment) {
    this.fragment = roomHotFragment;
  }

  public static View.OnClickListener create(RoomHotFragment roomHotFragment) {
    return new RoomHotClickListener(roomHotFragment);
  }

  private static View.OnClickListener newInstance(RoomHotFragment roomHotFragment) {
    return new RoomHotClickListener(roomHotFragment);
  }

  @Override
  public void onClick(View view) {
    // The static handler gets the stored fragment as its instance, plus the clicked view for
    // branching.
    RoomHotFragment.onViewClick(this.fragment, view);
  }
}
