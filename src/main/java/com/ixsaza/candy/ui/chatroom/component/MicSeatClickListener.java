/*
 * Click listener that passes the clicked view to startEditTopic on the CRNormalMicSeatComponent
 * given to create, and keeps a reference to that component.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.view.View;

final class MicSeatClickListener implements View.OnClickListener{
  private final CRNormalMicSeatComponent component;

  private MicSeatClickListener(CRNormalMicSeatComponent component) {
    this.component = component;
  }

  public static View.OnClickListener create(CRNormalMicSeatComponent component) {
    return new MicSeatClickListener(component);
  }

  @Override public void onClick(View p0) {
    component.startEditTopic(p0);
  }
}
