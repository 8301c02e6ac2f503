/*
 * Event object pairing a room id with the seats that changed; the constructor keeps the given list
 * reference, not a copy.
 */
package com.ixsaza.candy.model.chatroom.event;

import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;

import java.util.List;

/**
 * These seats of the room roomId changed.
 */
public class MicSeatChangedEvent {
    public long roomId;
    public List<Seat> seats;

    public MicSeatChangedEvent(long roomId, List<Seat> seats) {
        this.roomId = roomId;
        this.seats = seats;
    }
}
