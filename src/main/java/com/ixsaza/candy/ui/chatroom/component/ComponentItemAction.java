/*
 * Rx Action1 that keeps a component and a SeatEvent, then on each emitted Long calls playMusic
 * with that event and the value. A non-Long emission fails the cast.
 */
package com.ixsaza.candy.ui.chatroom.component;

import app.chatroom.RoomEvents;
import rx.functions.Action1;

final class ComponentItemAction implements Action1{
  private final BaseMSComponent component;

  private final RoomEvents.SeatEvent item;

  private ComponentItemAction(BaseMSComponent component, RoomEvents.SeatEvent item) {
    this.component = component;
    this.item = item;
  }

  public static Action1 create(BaseMSComponent component, RoomEvents.SeatEvent item) {
    return new ComponentItemAction(component, item);
  }

  @Override public void call(Object p0) {
    component.playMusic(item, (Long)p0);
  }
}
