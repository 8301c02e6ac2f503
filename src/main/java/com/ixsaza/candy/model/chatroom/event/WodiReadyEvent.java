package com.ixsaza.candy.model.chatroom.event;

/**
 * The "who is undercover" game of the room roomId is ready to start.
 */
public class WodiReadyEvent {
    public long roomId;

    public WodiReadyEvent(long roomId) {
        this.roomId = roomId;
    }
}
