/*
 * Exercises the message database on a Robolectric application context. It covers three cases:
 * synced chat messages and a locally sent one landing in one session, sessions split into normal
 * and top lists, and synced system messages found by id range. Every test runs between open, which
 * registers the account service once and opens the database for user ME, and close, which closes
 * it again. All of them share the single DBInterface instance.
 */
package com.ixsaza.candy.model.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.di.CoreManager;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginModel;
import com.ixsaza.candy.model.DB.entity.SessionEntity;
import com.ixsaza.candy.model.DB.entity.SystemMessageEntity;
import com.ixsaza.candy.model.message.MessageUtils;
import com.ixsaza.candy.model.message.immessage.IMMessage;
import com.ixsaza.candy.model.message.immessage.TextImMessage;
import com.ixsaza.candy.model.protobuf.Protocol;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBInterfaceTest {

    /**
     * ME owns the database and PEER is the other side, so messages between the two fall into the
     * session keyed by buildSessionKey(ME, PEER).
     */
    private static final long ME = 1001L;
    private static final long PEER = 2002L;
    private final DBInterface db = DBInterface.getInstance();

    @Before
    public void open() {
        // Messages read back ask the account service who "me" is, as in the running app.
        if (!CoreManager.isRegistered(AccountService.class)) {
            // The check keeps a later test from registering the account service a second time in
            // the shared CoreManager.
            CoreManager.register(AccountService.class, LoginModel.class);
        }
        db.initDB(RuntimeEnvironment.getApplication(), ME);
    }

    @After
    public void close() {
        // Closing after each test means the next open starts from a closed instance.
        db.closeDB();
    }

    /**
     * Builds a synced content the way the server sends it: a text message built for sending
     * supplies key and content, and the receiver is whichever of ME and PEER did not send it. The
     * stamp is 100 plus the id, so id 11 gives stamp 111.
     */
    private static Protocol.SyncIMResponse.Content im(long msgId, long from, String text) {
        TextImMessage message = TextImMessage.buildForSend(TextImMessage.TextContentType.normal(), text, from, from == ME ? PEER : ME);
        return Protocol.SyncIMResponse.Content.newBuilder().setMsgid(msgId).setFromuserid(from)
                .setKey(message.getKey()).setContent(message.getContent()).setStamp(100 + (int) msgId).build();
    }

    @Test
    public void syncedImMessagesAreStoredInTheirSessionAndReadBack() {
        // Messages 11 and 13 come from PEER through the sync path; message 12 goes in through the
        // single-message path, so the session mixes both sources.
        db.insertIMMessages(IMMessageEntity.parseFromContent(
                Arrays.asList(im(11, PEER, "hi"), im(13, PEER, "how are you")), ME, ME));
        TextImMessage sent = TextImMessage.buildForSend(TextImMessage.TextContentType.normal(), "hello", ME, PEER);
        // The id is set by hand so that 12 falls between the two synced ids.
        sent.setMsgId(12);
        db.insertIMMessage(sent);

        String key = MessageUtils.buildSessionKey(ME, PEER);
        // The range query returns the ids of both insert paths together, in ascending order.
        assertEquals(Arrays.asList(11L, 12L, 13L), db.queryIMMsgIds(10, 20));
        IMMessage last = db.getLastMessage(key);
        // 13 comes back as last although 12 was inserted after it.
        assertEquals(13L, last.getMsgId());
        assertTrue(last instanceof TextImMessage);
        assertEquals("how are you", ((TextImMessage) last).getTextContent());
        // Only the two from PEER count as unread; the one ME sent does not.
        assertEquals("the two received messages are unread", 2, db.getUnreadCount(key));
        // Both ME and PEER wrote in this session, hence true.
        assertTrue(db.hasMultipleSenders(key));

        db.markAllRead(key);
        assertEquals(0, db.getUnreadCount(key));
        // Nothing is stored with user 9, and the lookup gives null rather than failing.
        assertNull("a session with no messages has no last message", db.getLastMessage(MessageUtils.buildSessionKey(ME, 9)));
    }

    @Test
    public void sessionsAreListedByKindAndKeepTheirReadMessage() {
        db.insertIMMessages(IMMessageEntity.parseFromContent(Arrays.asList(im(21, PEER, "a"), im(22, PEER, "b")), ME, ME));
        String normal = MessageUtils.buildSessionKey(ME, PEER);
        String sayHi = MessageUtils.buildSessionKey(ME, 3003L);
        // The fourth argument is 0 for one session and 1 for the other; the checks below show 0
        // landing in the normal list and 1 in the top list.
        db.insertSessions(Arrays.asList(
                new SessionEntity(null, normal, PEER, 0, 22L, 0L, 100, 200),
                new SessionEntity(null, sayHi, 3003L, 1, 0L, 0L, 100, 300)));

        assertEquals(1, db.getNormalSessions().size());
        assertEquals(normal, db.getNormalSessions().get(0).getSessionKey());
        assertEquals(sayHi, db.getFirstTopSession().getSessionKey());

        // After the update the read id is 22, the newer of the stored messages 21 and 22.
        db.updateReadMsgId(normal);
        assertEquals(22L, db.getSession(normal).getReadMsgId());

        // Deleting the only top session removes it from the lookup and leaves the top list empty.
        db.deleteSession(sayHi);
        assertNull(db.getSession(sayHi));
        assertEquals(0, db.getTopSessions().size());
    }

    @Test
    public void syncedSystemMessagesAreStoredAndFoundByRange() {
        // System messages are built straight as protobuf contents and stored through their own
        // parse and insert pair.
        db.insertSystemMessages(SystemMessageEntity.parseFromContent(Arrays.asList(
                Protocol.SyncSystemResponse.Content.newBuilder().setMsgid(31).setFromuserid(1).setContent("welcome").setStamp(5).setType(1).build(),
                Protocol.SyncSystemResponse.Content.newBuilder().setMsgid(35).setFromuserid(1).setContent("notice").setStamp(6).setType(2).build())));

        assertEquals(Arrays.asList(31L, 35L), db.querySystemMsgIds(30, 40));
        // Moving the lower bound from 30 to 32 drops 31 and keeps 35.
        assertEquals(Arrays.asList(35L), db.querySystemMsgIds(32, 40));
    }
}
