package com.ixsaza.candy.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class RoomJoinTest extends LiveRoom {

    @Test
    public void twoUsersJoinOneRoomAndSeeEachOtherInTheSnapshotAndTheUserList() throws Exception {
        CRRoomItem item = joinMyRoom();
        assertEquals(me, item.getOwner());

        Peer peer = Peer.enter(live.server, item.getBarid(), "小鱼", "");
        // the peer's entry reaches the app as a notify
        LiveApp.waitUntil("the peer in the app's snapshot", () -> rooms.getSnapshot().getOnline() == 2);

        // CRContainerActivity's snapshot and CRUserListFragment's list
        CRSnapshot snapshot = LiveApp.await(rooms.getRoomSnapshot(item.getBarid()));
        assertEquals(2, snapshot.getOnline());
        assertEquals(me, snapshot.getOwner());
        List<Long> ids = LiveApp.await(rooms.getRoomUserIds(item.getBarid()));
        assertEquals(new HashSet<>(Arrays.asList(me, peer.user.id)), new HashSet<>(ids));
        // and the peer heard the app come in before it: the room it entered holds both
        assertEquals(ids, room(item.getBarid()).memberIds());

        // RoomLatestFragment's list shows the room with both in it
        List<CRRoomItem> latest = LiveApp.await(rooms.getRoomItemList());
        assertEquals(item.getBarid(), latest.get(0).getBarid());
        assertEquals(2, latest.get(0).getOnline());

        // CRContainerActivity leaves: the peer hears the app go
        assertTrue(LiveApp.await(rooms.leaveRoom(item.getBarid())));
        assertNull(rooms.getCurrentRoom());
        assertEquals(Collections.singletonList(peer.user.id), room(item.getBarid()).memberIds());
        LiveApp.waitUntil("the peer told", () -> peer.heard("quit") != null
                && peer.heard("quit").getAsJsonObject("quit").get("userid").getAsLong() == me);
        peer.closeBlocking();

        // the floating icon's or the room screen's exit after the room is already gone
        assertFalse(LiveApp.await(rooms.leaveRoom(item.getBarid())));
    }
}
