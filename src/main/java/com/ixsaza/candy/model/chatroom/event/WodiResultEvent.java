package com.ixsaza.candy.model.chatroom.event;

import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;

import java.util.List;

/**
 * The "who is undercover" game ended: the seats with each user's side and word, and the outcome
 * (isWin) that the result dialog shows.
 */
public class WodiResultEvent {
    public List<Seat> seats;
    public boolean isWin;

    public WodiResultEvent(List<Seat> seats, boolean isWin) {
        this.seats = seats;
        this.isWin = isWin;
    }
}
