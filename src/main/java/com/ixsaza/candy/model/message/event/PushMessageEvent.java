/*
 * Pairs a push-notification event kind with a payload object. The constructor requires both
 * values, and setters can replace either one later.
 */
package com.ixsaza.candy.model.message.event;

public class PushMessageEvent {

    public static enum Event {
        NTY_REMOVE_CACHE,
        NTY_REMOVE_ALL
    }

    /**
     * Declares no members, so an instance of this class carries no data of its own.
     */
    public static class PushPayload {

    }

    public PushMessageEvent(Event event ,PushPayload payload) {
        this.event = event;
        this.payload = payload;
    }


    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public PushPayload getPayload() {
        return payload;
    }

    public void setPayload(PushPayload payload) {
        this.payload = payload;
    }

    private Event event;

    private PushPayload payload;
}
