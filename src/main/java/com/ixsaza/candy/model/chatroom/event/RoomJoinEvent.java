package com.ixsaza.candy.model.chatroom.event;

/**
 * I joined the room barId.
 */
public class RoomJoinEvent {
    public long barId;

    public RoomJoinEvent(long barId) {
        this.barId = barId;
    }
}
