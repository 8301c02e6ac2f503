/*
 * Lets another user enter the love queue first, so the guest's match is found, then opens the
 * love's chat from the main screen. It ends the love through the chat's more menu and confirm
 * dialog, then checks the app is back on the main screen with no love and no dialog showing. The
 * match notification must still carry the match text, showing the guest's own break-up was not
 * told as the peer's.
 */
package com.ixsaza.candy.live.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;

import app.di.CoreManager;
import app.navigation.NotificationHelper;

import candy.server.Users;

import com.ixsaza.candy.R;
import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.live.Screens;
import com.ixsaza.candy.model.vl.VLoveApi;
import com.ixsaza.candy.ui.message.im.VLChatActivity;

import emoji.SdkConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HeartByeTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void oneOwnBreakUpIsNotToldAsThePeers() {
        LiveApp.loginGuest("分手的人");
        Users.User other = live.server.users().create("对方", 2);
        live.server.love().enter(other.id, 2);
        VLoveApi vl = CoreManager.get(VLoveApi.class);
        vl.startMatch();
        // Polls until the app holds the love, since matching runs asynchronously.
        LiveApp.waitUntil("the match", vl::hasLove);

        // the discovery tab's heart row opens the love's chat
        Screens screens = new Screens(live.app);
        screens.launch();
        // settle waits until the launcher's chain of screens stops, so main is the screen that
        // stays.
        Activity main = screens.settle(3000);
        // The chat's input needs the sticker SDK's client, so the test waits for it before opening
        // the chat.
        LiveApp.waitUntil("the sticker SDK the chat's input needs (3 s after the start)", () -> SdkConfig.getClient() != null);
        main.findViewById(R.id.item_vlove).performClick();
        assertEquals(VLChatActivity.class, screens.follow(3000).getClass());

        // the chat's more menu, 结束本段恋情, confirmed: back on the main screen, no peer's break-up told
        assertTrue(screens.top().findViewById(R.id.default_topbar_right_img).performClick());
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_more)).getChildAt(0).performClick();
        // button1 is the confirm dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(main.getClass(), screens.follow(3000).getClass());
        // Fails if the love remains or the latest dialog is still showing.
        assertFalse(vl.hasLove() || ShadowDialog.getLatestDialog().isShowing());
        NotificationManager notifications = (NotificationManager) live.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The match notification's text is unchanged, so no peer's break-up notice replaced it.
        assertEquals("配对成功,点击进入", shadowOf(shadowOf(notifications).getNotification(NotificationHelper.NOTIFY_ID_MATCH)).getContentText());
    }
}
