/*
 * Renames the app's own room and follows the new name to the server, to a peer's socket as an
 * encrypted name notify, to the app's snapshot and to the room list. A second name is turned down
 * with the notice returned in the pair, and the server keeps the first name.
 */
package com.ixsaza.candy.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.framework.utils.CryptoUtils;

import org.junit.Test;

import tuple.Tuples;

public class RoomRenameTest extends LiveRoom {

    @Test
    public void theOwnerRenamesTheRoomAndTheOtherUserSeesTheName() throws Exception {
        CRRoomItem item = joinMyRoom();
        Peer peer = Peer.enter(live.server, item.getBarid(), "小鱼", "");

        // CRModifyAttrsFragment
        Tuples.Pair<Boolean, String> renamed = LiveApp.await(rooms.modifyChatroomName("深夜电台"));
        assertTrue(renamed.first);
        // On success the pair's text is empty.
        assertEquals("", renamed.second);
        assertEquals("深夜电台", room(item.getBarid()).name);
        LiveApp.waitUntil("the name at the peer", () -> peer.heard("name") != null);
        // The name travels encrypted and must decrypt to the new name.
        assertEquals("深夜电台", CryptoUtils.decrypt(peer.heard("name").get("name").getAsString()));
        LiveApp.waitUntil("the name in the app", () -> "深夜电台".equals(rooms.getSnapshot().getName()));
        // The room list's first item shows the new name as well.
        assertEquals("深夜电台", LiveApp.await(rooms.getRoomItemList()).get(0).getName());

        // a name with a sensitive word is turned down with the app's notice, the old name stays
        Tuples.Pair<Boolean, String> refused = LiveApp.await(rooms.modifyChatroomName("敏感词电台"));
        // On refusal the pair's text holds the notice, and the server's name does not change.
        assertEquals("您的房间名包含敏感词", refused.second);
        assertEquals("深夜电台", room(item.getBarid()).name);
        peer.closeBlocking();
    }
}
