package com.ixsaza.candy.model.chatroom.event;

import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;

/**
 * The room's snapshot (its seats and state) was replaced.
 */
public class SeatStateChangedEvent {
    public CRSnapshot seatState;

    public SeatStateChangedEvent(CRSnapshot seatState) {
        this.seatState = seatState;
    }
}
