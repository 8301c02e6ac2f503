/*
 * Rx Func1 that maps each Long through isNonZero on the captured component and returns that
 * result; the same component serves every call.
 */
package com.ixsaza.candy.ui.chatroom.component;

import rx.functions.Func1;

final class ComponentLongFunc implements Func1{
  private final BaseMSComponent component;

  private ComponentLongFunc(BaseMSComponent component) {
    this.component = component;
  }

  public static Func1 create(BaseMSComponent component) {
    return new ComponentLongFunc(component);
  }

  @Override public Object call(Object p0) {
    return component.isNonZero((Long)p0);
  }
}
