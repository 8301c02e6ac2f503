/*
 * Sends chat lines both ways in the app's own room. The app's line reaches a peer's socket as a
 * say notify whose content the peer decrypts. The peer's answer, said through the server, lands at
 * the end of the app's chat list.
 */
package com.ixsaza.candy.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.chatroom.data.CRChatItem;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.chatroom.data.TextChatItem;
import com.ixsaza.framework.utils.CryptoUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RoomChatTest extends LiveRoom {

    @Test
    public void aLineSaidInTheRoomReachesTheOtherUser() throws Exception {
        CRRoomItem item = joinMyRoom();
        Peer peer = Peer.enter(live.server, item.getBarid(), "小鱼", "");

        // CRBaseChatFragment.sendMessage
        assertTrue(LiveApp.await(rooms.sayText("大家好呀")));
        // The notify arrives on the peer's socket thread, so the check waits instead of reading at
        // once.
        LiveApp.waitUntil("the line at the peer", () -> peer.heard("say") != null);
        JsonObject say = peer.heard("say").getAsJsonObject("say");
        // The sender id in the notify must be the app's own user.
        assertEquals(me, say.get("userid").getAsLong());
        // The content travels encrypted, and CryptoUtils.decrypt must give back the exact line
        // sent.
        assertEquals("大家好呀", CryptoUtils.decrypt(say.get("content").getAsString()));

        // the peer answers: the app's chat list gets the line
        live.server.rooms().say(room(item.getBarid()), peer.user.id, 1, "晚上好");
        // the room's socket thread adds the lines: read copies (ArrayList's copy does not check for changes)
        LiveApp.waitUntil("the answer in the app", () -> new ArrayList<>(rooms.getChatItems()).stream().anyMatch(chat ->
                ((TextChatItem) chat).getUserId() == peer.user.id));
        List<CRChatItem> lines = new ArrayList<>(rooms.getChatItems());
        // The answer is the newest line, so with n lines it sits at index n - 1.
        CRChatItem answer = lines.get(lines.size() - 1);
        assertEquals("晚上好", answer.getContent());
        // Closes the peer's socket so it does not outlive the test.
        peer.closeBlocking();
    }
}
