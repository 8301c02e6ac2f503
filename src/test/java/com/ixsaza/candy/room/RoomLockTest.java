/*
 * Locks the app's own room with a password and checks that the server holds it. A peer entering
 * with the wrong password is refused with Rooms.NO_PERMISSION, and the right one lets it in.
 * Unlocking with an empty password clears the server's password, and the peer hears locked set to
 * 0.
 */
package com.ixsaza.candy.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import candy.server.Gate;
import candy.server.Rooms;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;

import org.junit.Test;

public class RoomLockTest extends LiveRoom {

    @Test
    public void theOwnerLocksTheRoomAndAWrongPasswordIsRefused() throws Exception {
        CRRoomItem item = joinMyRoom();

        // CRModifyAttrsFragment
        assertTrue(LiveApp.await(rooms.lockRoom("1234")));
        assertTrue(rooms.getSnapshot().isLocked());
        // The server keeps the password exactly as the app sent it.
        assertEquals("1234", room(item.getBarid()).password);

        // Peer.enter enters the room on the server before any socket is made, so the wrong
        // password throws there and no connection opens.
        Gate.Fail refused = assertThrows(Gate.Fail.class, () -> Peer.enter(live.server, item.getBarid(), "小鱼", "0000"));
        assertEquals(Rooms.NO_PERMISSION, refused.code);
        Peer peer = Peer.enter(live.server, item.getBarid(), "小鱼", "1234");
        LiveApp.waitUntil("the peer in the app's snapshot", () -> rooms.getSnapshot().getOnline() == 2);

        // CRContainerActivity unlocks with an empty password
        assertTrue(LiveApp.await(rooms.lockRoom("")));
        assertFalse(rooms.getSnapshot().isLocked());
        assertEquals("", room(item.getBarid()).password);
        // The peer's notify for the change carries locked set to 0.
        LiveApp.waitUntil("the peer told", () -> peer.heard("locked") != null
                && peer.heard("locked").get("locked").getAsInt() == 0);
        peer.closeBlocking();
    }
}
