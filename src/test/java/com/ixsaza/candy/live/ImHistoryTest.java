/*
 * Builds a four-message conversation, three texts sent by the logged-in guest and one reply pushed
 * by the server. It then reads the newest history page as the chat screen does and checks the
 * order.
 */
package com.ixsaza.candy.live;

import static com.ixsaza.candy.live.ImSendTest.send;
import static com.ixsaza.candy.live.ImSendTest.text;
import static org.junit.Assert.assertEquals;

import app.di.CoreManager;

import candy.server.Messages;
import candy.server.Users;

import chat.ChatItem;

import com.ixsaza.candy.model.DB.DBInterface;
import com.ixsaza.candy.model.message.MessageService;
import com.ixsaza.candy.model.message.MessageUtils;
import com.ixsaza.candy.model.message.immessage.TextImMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a class of its own: a fresh JVM, so the app's message sequence starts at 1 as on a new install. */
@RunWith(RobolectricTestRunner.class)
public class ImHistoryTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void theWholeConversationStaysInTheMessageStore() throws Exception {
        long me = LiveApp.loginGuest("寄信人").getUserId();
        Users.User peer = live.server.users().create("收信人", 2);
        String session = MessageUtils.buildSessionKey(me, peer.id);

        send(me, peer.id, "一");
        // The reply is stored on the server as an IM from the peer to me, with content built by
        // ImSendTest.text.
        live.server.messages().add(Messages.IM, peer.id, me, 7, text(peer.id, me, "回").getContent());
        // Waiting until the reply is the session's last message fixes the order one, reply, two,
        // three; sending two before the reply arrived could interleave them.
        LiveApp.waitUntil("the reply", () -> DBInterface.getInstance().getLastMessage(session).getFromId() == peer.id);
        send(me, peer.id, "二");
        send(me, peer.id, "三");

        // as the chat screen reads it on opening: the newest page, newest first
        List<String> texts = new ArrayList<>();
        // Starting from Long.MAX_VALUE takes the newest messages, and all four fit in a page of up
        // to 20.
        for (ChatItem item : CoreManager.get(MessageService.class).loadHistory(session, Long.MAX_VALUE, 0, 20)) {
            texts.add(((TextImMessage) item.getMessage()).getTextContent());
        }
        // Newest first is the reverse of the order of arrival: three, two, the reply, then one.
        assertEquals(Arrays.asList("三", "二", "回", "一"), texts);
    }
}
