/*
 * Drives the app's join of a room owned by a user made on the server, locked with 5678. The wrong
 * password fails with error code 12289 and leaves no current room, while the right one admits the
 * app. The owner then kicks the app: it drops its current room, and a rejoin even with the right
 * password fails with 12290.
 */
package com.ixsaza.candy.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import candy.server.Rooms;
import candy.server.Users;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.error.PMError;

import org.junit.Test;

public class RoomLockedOutTest extends LiveRoom {

    @Test
    public void aWrongPasswordKeepsTheAppOutAndTheOwnerKicksItOut() throws Exception {
        login();
        Users.User owner = live.server.users().create("房主", 2);
        // The owner enters before the app reads the list, and the list's first item is taken to be
        // this room.
        Rooms.Room room = live.server.rooms().roomOf(owner);
        room.password = "5678";
        live.server.rooms().enter(room, owner, "");

        // RoomLatestFragment's list, then BaseFragment's join with the password typed in
        CRRoomItem item = LiveApp.await(rooms.getRoomItemList()).get(0);
        assertTrue(item.isLocked());
        // LiveApp.await rethrows the failure as a RuntimeException whose cause is the PMError
        // holding the code.
        RuntimeException refused = assertThrows(RuntimeException.class, () -> LiveApp.await(rooms.joinRoom(item, "0000")));
        assertEquals(12289, ((PMError) refused.getCause()).getErrorCode());
        assertNull(rooms.getCurrentRoom());

        join(item, "5678");
        // The server counts the app as a member once the right password is used.
        assertTrue(room.isMember(me));

        // the owner kicks the app out: push 416 makes it leave, and it may not come back yet
        live.server.rooms().kick(room, owner.id, me);
        LiveApp.waitUntil("the app out of the room", () -> rooms.getCurrentRoom() == null);
        // The password is right this time, so the refusal comes only from the kick.
        RuntimeException kept = assertThrows(RuntimeException.class, () -> LiveApp.await(rooms.joinRoom(item, "5678")));
        assertEquals(12290, ((PMError) kept.getCause()).getErrorCode());
    }
}
