package com.ixsaza.candy.model.chatroom.event;

/**
 * The "who is undercover" game of the room roomId began.
 */
public class WodiPlayBeginEvent {
    public long roomId;

    public WodiPlayBeginEvent(long roomId) {
        this.roomId = roomId;
    }
}
