package com.ixsaza.candy.model.chatroom.data.snapshot;

import com.ixsaza.candy.model.user.UserIdsHolder;

/**
 * One mic seat of a room, as the snapshot and the notifies carry it: its number, its state (free,
 * taken or locked) and, while taken, the user on it.
 */
public class Seat implements UserIdsHolder {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_TAKED = 1;
    public static final int STATE_LOCKED = 2;

    private int num;
    private int state;
    private User user;

    public Seat() {
    }

    public int getNum() {
        return num;
    }

    public boolean isTaked() {
        return state == STATE_TAKED;
    }

    public boolean isLocked() {
        return state == STATE_LOCKED;
    }

    public void takeSeat() {
        state = STATE_TAKED;
    }

    public void lockSeat() {
        state = STATE_LOCKED;
        user = null;
    }

    /**
     * Frees the seat: nobody on it and not locked.
     */
    public void normalSeat() {
        state = STATE_NORMAL;
        user = null;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The user on a taken seat, or 0 when nobody is on it.
     */
    public long getTakedUser() {
        return isTaked() && user != null ? user.getUserid() : 0;
    }

    public boolean isUserUsed(long userId) {
        return isTaked() && user != null && user.getUserid() == userId;
    }

    public boolean isForbitMic() {
        return isTaked() && user != null && user.isForbitMic();
    }

    /**
     * Takes over every field of seat, number included, so a fresh Seat becomes a copy.
     */
    public void updateFrom(Seat seat) {
        this.num = seat.num;
        this.state = seat.state;
        this.user = seat.user;
    }

    /**
     * The user on the seat, or none for a free or locked seat.
     */
    @Override
    public Long[] getUserIds() {
        return isTaked() && user != null ? new Long[]{user.getUserid()} : new Long[0];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Seat seat = (Seat) o;
        return num == seat.num && state == seat.state
                && (user != null ? user.equals(seat.user) : seat.user == null);
    }

    @Override
    public int hashCode() {
        int result = num;
        result = 31 * result + state;
        result = 31 * result + (user != null ? user.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Seat{num=" + num + ", state=" + state + ", user=" + user + '}';
    }
}
