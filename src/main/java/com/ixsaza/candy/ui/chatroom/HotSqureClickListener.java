/*
 * Click listener tied to one HotSqureFragment that routes each click, with the clicked view, to
 * the fragment's onMyRoomClicked method.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;


final class HotSqureClickListener implements View.OnClickListener {
  private final HotSqureFragment fragment;

  private HotSqureClickListener(HotSqureFragment hotSqureFragment) {
    this.fragment = hotSqureFragment;
  }

  public static View.OnClickListener create(HotSqureFragment hotSqureFragment) {
    return new HotSqureClickListener(hotSqureFragment);
  }

  private static View.OnClickListener newInstance(HotSqureFragment hotSqureFragment) {
    return new HotSqureClickListener(hotSqureFragment);
  }

  @Override
  public void onClick(View view) {
    // The view is passed through unchanged, so the fragment can tell which view was tapped.
    this.fragment.onMyRoomClicked(view);
  }
}
