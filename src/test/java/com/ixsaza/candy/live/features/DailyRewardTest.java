/*
 * Logs in a guest whose first login of the day makes the server grant and log gold. It then walks
 * through real screens: launcher, a created peer's profile, its gift button and the gift panel. It
 * checks that the panel raises an alert dialog naming the 20-gold reward.
 */
package com.ixsaza.candy.live.features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import app.navigation.Navigator;

import candy.server.Users;

import com.ixsaza.candy.R;
import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.live.Screens;
import com.ixsaza.candy.ui.gift.GiftPanelActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DailyRewardTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void theGiftPanelTellsTheRewardTheServerLoggedToday() {
        // the day's first login: the server grants the daily gold and logs it
        LiveApp.loginGuest("今天第一次");
        Users.User peer = live.server.users().create("收礼的人", 2);

        // a profile's gift button opens the gift panel, which tells the day's reward once
        Screens screens = new Screens(live.app);
        screens.launch();
        // settle waits until no further screen starts within 3 s, so the profile is opened from
        // the screen the app finally shows.
        Navigator.openUserInfo(screens.settle(3000), peer.id);
        screens.follow(3000).findViewById(R.id.gift).performClick();
        // The profile's gift button starts the panel, and follow brings it up as the top activity.
        Activity panel = screens.follow(3000);
        assertEquals(GiftPanelActivity.class, panel.getClass());
        // Polled because the tip dialog may not exist yet when the panel first comes up.
        LiveApp.waitUntil("the reward tip", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("今天获得20金币奖励", shadowOf(tip).getMessage().toString());
    }
}
