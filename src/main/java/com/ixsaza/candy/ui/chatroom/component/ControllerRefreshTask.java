/*
 * Runnable holding one CRControllerComponent, whose refresh is called on every run; create is the
 * only way to build one because the constructor is private.
 */
package com.ixsaza.candy.ui.chatroom.component;

final class ControllerRefreshTask implements Runnable{
  private final CRControllerComponent component;

  private ControllerRefreshTask(CRControllerComponent component) {
    this.component = component;
  }

  public static Runnable create(CRControllerComponent component) {
    return new ControllerRefreshTask(component);
  }

  @Override public void run() {
    component.refresh();
  }
}
