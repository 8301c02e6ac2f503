/*
 * Sends texts through MessageService as the chat screen does and checks the outcomes: refused
 * before login, acknowledged and stored on the server for a known peer, and failed for an unknown
 * id. The text and send helpers are also used by ImHistoryTest.
 */
package com.ixsaza.candy.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.di.CoreManager;

import candy.server.Messages;
import candy.server.Users;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.message.MessageService;
import com.ixsaza.candy.model.message.immessage.TextImMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImSendTest {

    @Rule
    public final LiveApp live = new LiveApp();

    static TextImMessage text(long from, long to, String text) {
        return TextImMessage.buildForSend(TextImMessage.TextContentType.normal(), text, from, to);
    }

    /** As the chat screen sends a text; waits until the message is acknowledged or failed. */
    static TextImMessage send(long from, long to, String text) {
        TextImMessage message = text(from, to, text);
        // true means the message was accepted for sending; its final status arrives later on the
        // app's threads.
        assertTrue(CoreManager.get(MessageService.class).sendMessage(message));
        // Returning on failure too lets the unknown-peer case assert STATUS_SEND_FAIL instead of
        // timing out after ten seconds.
        LiveApp.waitUntil("the send result", () -> message.getStatus() == IMMessageEntity.STATUS_SENDED
                || message.getStatus() == IMMessageEntity.STATUS_SEND_FAIL);
        return message;
    }

    @Test
    public void aTextReachesThePeerOnlyWhenLoggedInAndToAKnownUser() throws Exception {
        Users.User peer = live.server.users().create("收信人", 2);

        // Before login, sendMessage refuses at once and returns false, so no wait is needed.
        assertFalse("not logged in", CoreManager.get(MessageService.class).sendMessage(text(1L, peer.id, "早")));

        AccountService account = live.loginGuest("寄信人");
        TextImMessage sent = send(account.getUserId(), peer.id, "你好");
        assertEquals(IMMessageEntity.STATUS_SENDED, sent.getStatus());
        // The server lists the peer's IM messages from 0 to Long.MAX_VALUE; the first is the one
        // just sent, since the peer receives nothing else here.
        Messages.Message stored = live.server.messages().list(peer.id, Messages.IM, 0, Long.MAX_VALUE).get(0);
        // After the acknowledgement, the app's message id must equal the id the server stored,
        // with sender and content unchanged.
        assertEquals(sent.getMsgId(), stored.id);
        assertEquals(account.getUserId(), stored.from);
        assertEquals(sent.getContent(), stored.content);

        // An id the server has no user for must end in STATUS_SEND_FAIL rather than an exception
        // or a hang.
        assertEquals("unknown peer", IMMessageEntity.STATUS_SEND_FAIL, send(account.getUserId(), 987654L, "喂").getStatus());
    }
}
