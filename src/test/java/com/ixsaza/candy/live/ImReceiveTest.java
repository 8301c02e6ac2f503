/*
 * Pushes a text from a server-made peer to the logged-in guest. It then checks that the app syncs
 * the text into its message database with the server's id, sender and content, counted as unread.
 */
package com.ixsaza.candy.live;

import static org.junit.Assert.assertEquals;

import candy.server.Messages;
import candy.server.Users;

import com.ixsaza.candy.model.DB.DBInterface;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.message.MessageUtils;
import com.ixsaza.candy.model.message.immessage.IMMessage;
import com.ixsaza.candy.model.message.immessage.TextImMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImReceiveTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void aTextFromAnotherUserArrivesThroughSyncIntoTheDatabase() throws Exception {
        AccountService account = live.loginGuest("收件人");
        long me = account.getUserId();
        Users.User peer = live.server.users().create("来信人", 1);

        // the peer's app sends the text; the server stores it for me and pushes a sync notify
        TextImMessage text = TextImMessage.buildForSend(TextImMessage.TextContentType.normal(), "在吗", peer.id, me);
        // The message is built as the peer's app would send it, but only its content is stored on
        // the server, under the IM type.
        Messages.Message message = live.server.messages().add(Messages.IM, peer.id, me, 7, text.getContent());

        String session = MessageUtils.buildSessionKey(me, peer.id);
        // The sync runs on the app's threads, so the test waits until the session has a last
        // message.
        LiveApp.waitUntil("the synced message", () -> DBInterface.getInstance().getLastMessage(session) != null);
        IMMessage received = DBInterface.getInstance().getLastMessage(session);
        // The stored message keeps the id the server assigned, tying the database row to the
        // server record.
        assertEquals(message.id, received.getMsgId());
        assertEquals(peer.id, received.getFromId());
        assertEquals("在吗", ((TextImMessage) received).getTextContent());
        // One incoming message that no chat has opened gives an unread count of one.
        assertEquals(1, DBInterface.getInstance().getUnreadCount(session));
    }
}
