package com.ixsaza.candy.model.chatroom;

/**
 * Room events of the music screens.
 */
public class ChatRoomEvents {

    /**
     * I left the room barId.
     */
    public static class RoomLeaveEvent {
        public long barId;

        public RoomLeaveEvent(long barId) {
            this.barId = barId;
        }
    }
}
