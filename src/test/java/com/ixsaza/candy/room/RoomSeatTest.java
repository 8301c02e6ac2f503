/*
 * Seats the app on seat 3 and the peer on seat 5, checking each move on the server, in the app's
 * snapshot and at the peer's socket. Leaving seat 3 sets its server state back to
 * Rooms.SEAT_NORMAL, frees it in the app, and the peer hears a seat notify for number 3.
 */
package com.ixsaza.candy.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candy.server.Rooms;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;

import org.junit.Test;

public class RoomSeatTest extends LiveRoom {

    @Test
    public void aUserTakesAndLeavesASeatAndTheOtherSeesIt() throws Exception {
        CRRoomItem item = joinMyRoom();
        Rooms.Room room = room(item.getBarid());
        Peer peer = Peer.enter(live.server, item.getBarid(), "小鱼", "");

        // BaseMSComponent: take seat 3
        assertTrue(LiveApp.await(rooms.takeSeat(me, 3)));
        // The server's seat array is indexed by seat number, so index 3 holds the app.
        assertEquals(me, room.seats[3].userid);
        assertTrue(rooms.getSnapshot().findSeatByIndex(3).isUserUsed(me));
        LiveApp.waitUntil("the peer told of the seat", () -> peer.heard("seats") != null);
        // Taking a seat reaches the peer as a seats array whose first entry names the app's user.
        assertEquals(me, peer.heard("seats").getAsJsonArray("seats").get(0).getAsJsonObject()
                .getAsJsonObject("user").get("userid").getAsLong());

        // the peer sits down on 5: the app sees it
        live.server.rooms().seatDown(room, peer.user.id, peer.user.id, 5);
        // The peer's seat is set on the server, so the app learns of it only through its socket.
        LiveApp.waitUntil("the peer's seat in the app", () -> rooms.getSnapshot().findSeatByIndex(5).isUserUsed(peer.user.id));

        // BaseMSComponent: leave the seat
        assertTrue(LiveApp.await(rooms.offSeat(me)));
        assertEquals(Rooms.SEAT_NORMAL, room.seats[3].state);
        LiveApp.waitUntil("the seat free in the app", () -> !rooms.getSnapshot().findSeatByIndex(3).isTaked());
        // Leaving reaches the peer as a single seat notify, unlike the seats array sent on taking
        // a seat.
        LiveApp.waitUntil("the peer told of the free seat", () -> peer.heard("seat") != null
                && peer.heard("seat").getAsJsonObject("seat").get("num").getAsInt() == 3);
        // Closes the peer's socket so it does not outlive the test.
        peer.closeBlocking();
    }
}
