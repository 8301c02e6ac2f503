/*
 * Click listener that holds one RoomLatestFragment and sends each click, with the clicked view, to
 * the fragment's static onViewClick handler.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;


final class RoomLatestClickListener implements View.OnClickListener {
  private final RoomLatestFragment fragment;

  private RoomLatestClickListener(RoomLatestFragment roomLatestFragment) {
    this.fragment = roomLatestFragment;
  }

  public static View.OnClickListener create(RoomLatestFragment roomLatestFragment) {
    return new RoomLatestClickListener(roomLatestFragment);
  }

  private static View.OnClickListener newInstance(RoomLatestFragment roomLatestFragment) {
    return new RoomLatestClickListener(roomLatestFragment);
  }

  @Override
  public void onClick(View view) {
    // The static handler receives the stored fragment as the instance to act on, plus the view.
    RoomLatestFragment.onViewClick(this.fragment, view);
  }
}
