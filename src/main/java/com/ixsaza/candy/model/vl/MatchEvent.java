/*
 * Carries one match state change posted on EventBus by VLoveService: the kind of change, plus a
 * queue position for MATCHING or the found pair for MATCHED. Each constructor leaves the fields it
 * does not take at 0 or null.
 */
package com.ixsaza.candy.model.vl;

public class MatchEvent {

    public enum Event {
        START_MATCH, MATCHING, MATCHED, STOP_MATCH, MATCH_FAIL
    }

    private Event event;
    private int front;
    private VLovePeer peer;

    public MatchEvent(Event event) {
        this.event = event;
    }

    public MatchEvent(Event event, int front) {
        this.event = event;
        this.front = front;
    }

    public MatchEvent(Event event, VLovePeer peer) {
        this.event = event;
        this.peer = peer;
    }

    public Event getEvent() {
        return event;
    }

    public int getFront() {
        return front;
    }

    public void setFront(int front) {
        this.front = front;
    }

    public VLovePeer getPeer() {
        return peer;
    }

    public void setPeer(VLovePeer peer) {
        this.peer = peer;
    }

    public boolean hasPeer(){
        return peer != null;
    }
}
