/*
 * Checks chat notifications end to end. A guest follows a peer and sends a first text, and the
 * peer's answer pushed by the server raises the chat notification. Tapping that notification opens
 * the peer's chat and clears it. A further message while that chat is open raises none.
 */
package com.ixsaza.candy.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.di.CoreManager;
import app.navigation.NotificationHelper;

import candy.server.Messages;
import candy.server.Users;

import com.ixsaza.candy.model.DB.DBInterface;
import com.ixsaza.candy.model.message.MessageService;
import com.ixsaza.candy.model.message.MessageUtils;
import com.ixsaza.candy.model.message.immessage.TextImMessage;
import com.ixsaza.candy.model.user.UserRepository;

import emoji.SdkConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ImNotifyTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void aPeersMessageIsNotifiedUnlessTheirChatIsOpen() throws Exception {
        long me = LiveApp.loginGuest("收件人").getUserId();
        Users.User peer = live.server.users().create("来信人", 1);
        LiveApp.await(CoreManager.get(UserRepository.class).setFollowState(true, peer.id));
        CoreManager.get(MessageService.class).sendMessage(text("你好", me, peer.id));
        String session = MessageUtils.buildSessionKey(me, peer.id);
        // The conversation must exist in the database before the peer's answer is pushed, so the
        // answer lands in a known session.
        LiveApp.waitUntil("the conversation", () -> DBInterface.getInstance().getSession(session) != null);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) live.app.getSystemService(Context.NOTIFICATION_SERVICE));

        // no chat open: the peer's answer is notified under the peer's name
        live.server.messages().add(Messages.IM, peer.id, me, 7, text("在吗", peer.id, me).getContent());
        // The notification is posted from the app's own threads, so the test polls NOTIFY_ID_CHAT
        // rather than reading it at once.
        LiveApp.waitUntil("the notification", () -> notifications.getNotification(NotificationHelper.NOTIFY_ID_CHAT) != null);
        Notification shown = notifications.getNotification(NotificationHelper.NOTIFY_ID_CHAT);
        assertEquals("来信人", shadowOf(shown).getContentTitle());

        // tapped, it opens the peer's chat, which reads it; what comes while that chat is open is not notified
        LiveApp.waitUntil("the sticker SDK the chat's input needs (3 s after the start)", () -> SdkConfig.getClient() != null);
        // Sending the content intent stands in for the user's tap; follow then brings up the
        // activity it started.
        shown.contentIntent.send();
        Screens screens = new Screens(live.app);
        Activity chat = screens.follow(3000);
        assertNull(notifications.getNotification(NotificationHelper.NOTIFY_ID_CHAT));
        live.server.messages().add(Messages.IM, peer.id, me, 7, text("还在吗", peer.id, me).getContent());
        // The third message must show in the open chat's texts, proving it was delivered, before
        // the absence of a notification means anything.
        LiveApp.waitUntil("the message in the chat", () -> Screens.texts(chat).contains("还在吗"));
        screens.follow(1000);
        // The same id is checked again after the third message, so a notification posted for it
        // while the chat is open would fail here.
        assertNull(notifications.getNotification(NotificationHelper.NOTIFY_ID_CHAT));
    }

    /**
     * Arguments here are text, from, to, unlike ImSendTest.text, which takes from, to, text.
     */
    private static TextImMessage text(String text, long from, long to) {
        return TextImMessage.buildForSend(TextImMessage.TextContentType.normal(), text, from, to);
    }
}
