/*
 * Rx Action1 bound to one component and SeatEvent: each emitted Long goes with that event to
 * stopMicSeatAnimation. The pair is fixed when create is called and reused for every emission.
 */
package com.ixsaza.candy.ui.chatroom.component;

import app.chatroom.RoomEvents;
import rx.functions.Action1;

final class ComponentItemAltAction implements Action1{
  private final BaseMSComponent component;

  private final RoomEvents.SeatEvent item;

  private ComponentItemAltAction(BaseMSComponent component, RoomEvents.SeatEvent item) {
    this.component = component;
    this.item = item;
  }

  public static Action1 create(BaseMSComponent component, RoomEvents.SeatEvent item) {
    return new ComponentItemAltAction(component, item);
  }

  @Override public void call(Object p0) {
    component.stopMicSeatAnimation(item, (Long)p0);
  }
}
