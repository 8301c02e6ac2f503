package com.ixsaza.candy.model.chatroom.event;

/**
 * The topic of the room roomId changed; silent when I set it myself.
 */
public class ChatRoomTopicEvent {
    public long roomId;
    public String subject;
    public boolean silent;

    public ChatRoomTopicEvent(long roomId, String subject, boolean silent) {
        this.roomId = roomId;
        this.subject = subject;
        this.silent = silent;
    }
}
