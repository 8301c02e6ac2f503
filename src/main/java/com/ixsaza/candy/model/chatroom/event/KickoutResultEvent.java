package com.ixsaza.candy.model.chatroom.event;

/**
 * A user was kicked out of the room roomId.
 */
public class KickoutResultEvent {
    public long roomId;
    public long userId;

    public KickoutResultEvent(long roomId, long userId) {
        this.roomId = roomId;
        this.userId = userId;
    }
}
