package com.ixsaza.candy.model.chatroom.event;

/**
 * I left the room barId.
 */
public class RoomLeaveEvent {
    public long barId;

    public RoomLeaveEvent(long barId) {
        this.barId = barId;
    }
}
