/*
 * Runnable that calls focusTopicEditor on the CRNormalMicSeatComponent captured by create each
 * time it runs, so the call can be handed to anything that runs a Runnable.
 */
package com.ixsaza.candy.ui.chatroom.component;

final class MicSeatRefreshTask implements Runnable{
  private final CRNormalMicSeatComponent component;

  private MicSeatRefreshTask(CRNormalMicSeatComponent component) {
    this.component = component;
  }

  public static Runnable create(CRNormalMicSeatComponent component) {
    return new MicSeatRefreshTask(component);
  }

  @Override public void run() {
    component.focusTopicEditor();
  }
}
