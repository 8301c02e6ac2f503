/*
 * Click listener bound to one CRModifyAttrsFragment that forwards each click, with the clicked
 * view, to the fragment's static onParentInputMenuClick handler.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;


final class CRModifyAttrsClickListener implements View.OnClickListener {
  private final CRModifyAttrsFragment fragment;

  private CRModifyAttrsClickListener(CRModifyAttrsFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(CRModifyAttrsFragment fragment) {
    return new CRModifyAttrsClickListener(fragment);
  }

  private static View.OnClickListener newInstance(CRModifyAttrsFragment fragment) {
    return new CRModifyAttrsClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    // The fragment is passed explicitly because the handler is static and needs the instance to
    // act on.
    CRModifyAttrsFragment.onParentInputMenuClick(this.fragment, view);
  }
}
