/*
 * Rx Action1 that forwards each emitted Long to updateSpeakingState on the component given to
 * create; any other element type fails the cast.
 */
package com.ixsaza.candy.ui.chatroom.component;

import rx.functions.Action1;

final class ComponentLongAction implements Action1{
  private final BaseMSComponent component;

  private ComponentLongAction(BaseMSComponent component) {
    this.component = component;
  }

  public static Action1 create(BaseMSComponent component) {
    return new ComponentLongAction(component);
  }

  @Override public void call(Object p0) {
    component.updateSpeakingState((Long)p0);
  }
}
