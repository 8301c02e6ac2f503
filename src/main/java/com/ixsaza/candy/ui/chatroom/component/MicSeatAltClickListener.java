/*
 * Click listener that forwards the clicked view to saveTopic on the CRNormalMicSeatComponent
 * captured by create; one instance can be attached to several views.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.view.View;

final class MicSeatAltClickListener implements View.OnClickListener{
  private final CRNormalMicSeatComponent component;

  private MicSeatAltClickListener(CRNormalMicSeatComponent component) {
    this.component = component;
  }

  public static View.OnClickListener create(CRNormalMicSeatComponent component) {
    return new MicSeatAltClickListener(component);
  }

  @Override public void onClick(View p0) {
    component.saveTopic(p0);
  }
}
