/*
 * Shows that a join into a second room fails when the server refuses the quit from the current
 * room. The app is in its own room, another owner's room is opened on the server, and the server's
 * handler for 268 is made to throw, so the join reaches the app's caller as an exception with a
 * PMError cause.
 */
package com.ixsaza.candy.room;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import candy.server.Gate;
import candy.server.Rooms;
import candy.server.Users;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.protobuf.ProtocolBar;

import org.junit.Test;

public class RoomSwitchTest extends LiveRoom {

    @Test
    public void aJoinElsewhereFailsWhenLeavingTheCurrentRoomFails() throws Exception {
        joinMyRoom();
        Users.User owner = live.server.users().create("房主", 2);
        Rooms.Room other = live.server.rooms().roomOf(owner);
        live.server.rooms().enter(other, owner, "");
        // The item carries only the other room's bar id, built by hand instead of taken from the
        // list.
        CRRoomItem item = new CRRoomItem();
        item.setBarid(other.id);

        // the server refuses the quit that comes before the switch
        live.server.gate().on(268, ProtocolBar.BarQuitRequest.PARSER, (call, request) -> {
            throw new Gate.Fail(500, "quit refused");
        });
        RuntimeException failed = assertThrows(RuntimeException.class, () -> LiveApp.await(rooms.joinRoom(item, "")));
        // The exception's text serves as the failure message, so a wrong cause shows what came
        // back.
        assertTrue(failed.toString(), failed.getCause() instanceof PMError);
    }
}
