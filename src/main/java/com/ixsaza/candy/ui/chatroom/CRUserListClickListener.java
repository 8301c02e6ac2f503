/*
 * Click listener that keeps one CRUserListFragment and sends every click, together with the
 * clicked view, to the fragment's static onSeatUserInfoClick handler.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;


final class CRUserListClickListener implements View.OnClickListener {
  private final CRUserListFragment fragment;

  private CRUserListClickListener(CRUserListFragment cRUserListFragment) {
    this.fragment = cRUserListFragment;
  }

  public static View.OnClickListener create(CRUserListFragment cRUserListFragment) {
    return new CRUserListClickListener(cRUserListFragment);
  }

  private static View.OnClickListener newInstance(CRUserListFragment cRUserListFragment) {
    return new CRUserListClickListener(cRUserListFragment);
  }

  @Override
  public void onClick(View view) {
    // The handler is static, so the stored fragment is passed in as the instance it works on.
    CRUserListFragment.onSeatUserInfoClick(this.fragment, view);
  }
}
