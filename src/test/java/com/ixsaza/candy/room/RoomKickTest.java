/*
 * Has the app, as owner, kick a peer out of its room and follows the kick everywhere. The server
 * drops the peer's membership, the peer's socket closes, the app's snapshot falls to one online
 * and the user list holds only the app. A new entry by the peer on the server is then refused with
 * Rooms.KICKED.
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

import java.util.Collections;

public class RoomKickTest extends LiveRoom {

    @Test
    public void theOwnerKicksAUserOut() throws Exception {
        CRRoomItem item = joinMyRoom();
        Peer peer = Peer.enter(live.server, item.getBarid(), "小鱼", "");
        // The wait makes sure the app sees the peer before kicking it.
        LiveApp.waitUntil("the peer in the app's snapshot", () -> rooms.getSnapshot().getOnline() == 2);

        // CRUserListFragment
        assertTrue(LiveApp.await(rooms.kickoutUser(peer.user.id)));
        assertFalse(room(item.getBarid()).isMember(peer.user.id));
        LiveApp.waitUntil("the peer's socket closed", peer::isClosed);
        // The online count drops from 2 to 1 once the peer's departure reaches the app.
        LiveApp.waitUntil("the peer gone from the app's snapshot", () -> rooms.getSnapshot().getOnline() == 1);
        assertEquals(Collections.singletonList(me), LiveApp.await(rooms.getRoomUserIds(item.getBarid())));

        // kept out for a while
        Gate.Fail refused = assertThrows(Gate.Fail.class, () -> live.server.rooms().enter(room(item.getBarid()), peer.user, ""));
        assertEquals(Rooms.KICKED, refused.code);
    }
}
