package com.ixsaza.candy.model.chatroom.event;

/**
 * The room barId was renamed to name.
 */
public class RoomNameChangedEvent {
    public long barId;
    public String name;

    public RoomNameChangedEvent(long barId, String name) {
        this.barId = barId;
        this.name = name;
    }
}
