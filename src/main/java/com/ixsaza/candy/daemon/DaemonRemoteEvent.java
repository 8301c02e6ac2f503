/*
 * Mutable event describing something on the daemon side: a TCP link state change, a received
 * packet, or a service bind or unbind. Each static factory sets the event kind and only the field
 * that kind uses, so state otherwise stays IDLE and packet and text stay null. Setters let callers
 * build or change an event field by field.
 */
package com.ixsaza.candy.daemon;

import com.ixsaza.candy.daemon.pack.Packet;

public class DaemonRemoteEvent {
    public enum Event {
        CHANNEL_LINK_STATE_CHANGE,
        RECEIVE_PACKET,
        SERVICE_BIND,
        SERVICE_UNBIND,
    }

    Event event;
    TcpChannel.State state = TcpChannel.State.IDLE;
    Packet packet;
    /**
     * No factory sets text; only setText fills it.
     */
    String text;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public TcpChannel.State getState() {
        return state;
    }

    public void setState(TcpChannel.State state) {
        this.state = state;
    }

    public Packet getPacket() {
        return packet;
    }

    public void setPacket(Packet packet) {
        this.packet = packet;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Packet events leave state at IDLE.
     */
    public static DaemonRemoteEvent createPacketEvent(Packet packet) {
        DaemonRemoteEvent event = new DaemonRemoteEvent();
        event.event = Event.RECEIVE_PACKET;
        event.packet = packet;
        return event;
    }

    public static DaemonRemoteEvent createLinkStateEvent(TcpChannel.State state) {
        DaemonRemoteEvent event = new DaemonRemoteEvent();
        event.event = Event.CHANNEL_LINK_STATE_CHANGE;
        event.state = state;
        return event;
    }

    public static DaemonRemoteEvent createServiceBindEvent() {
        DaemonRemoteEvent event = new DaemonRemoteEvent();
        event.event = Event.SERVICE_BIND;
        return event;
    }

    public static DaemonRemoteEvent createServiceUnbindEvent() {
        DaemonRemoteEvent event = new DaemonRemoteEvent();
        event.event = Event.SERVICE_UNBIND;
        return event;
    }

}
