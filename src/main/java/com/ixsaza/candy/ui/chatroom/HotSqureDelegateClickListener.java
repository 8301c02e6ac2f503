/*
 * Click listener that holds one HotSqureFragment and forwards each click, along with its view, to
 * the fragment's static onMissionItemClick handler.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;


final class HotSqureDelegateClickListener implements View.OnClickListener {
  private final HotSqureFragment fragment;

  private HotSqureDelegateClickListener(HotSqureFragment hotSqureFragment) {
    this.fragment = hotSqureFragment;
  }

  public static View.OnClickListener create(HotSqureFragment hotSqureFragment) {
    return new HotSqureDelegateClickListener(hotSqureFragment);
  }

  private static View.OnClickListener newInstance(HotSqureFragment hotSqureFragment) {
    return new HotSqureDelegateClickListener(hotSqureFragment);
  }

  @Override
  public void onClick(View view) {
    // Because the handler is static, the stored fragment is supplied as the instance whose state
    // it uses.
    HotSqureFragment.onMissionItemClick(this.fragment, view);
  }
}
