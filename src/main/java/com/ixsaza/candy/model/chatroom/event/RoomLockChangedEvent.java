package com.ixsaza.candy.model.chatroom.event;

/**
 * The room barId was locked or unlocked.
 */
public class RoomLockChangedEvent {
    public long barId;
    public boolean locked;

    public RoomLockChangedEvent(long barId, boolean locked) {
        this.barId = barId;
        this.locked = locked;
    }
}
