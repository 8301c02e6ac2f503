/*
 * Checks the settings screen's notification switches. After a login with a nickname, the test
 * opens settings from the main menu and finds the rows' labels. It turns sound off, then
 * notifications off, and sees the sound and shake rows hidden. It leaves through the top bar's
 * back image and reopens settings, expecting notifications still off. Once notifications are
 * turned back on, sound must still be off and shake still on.
 */
package com.ixsaza.candy.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.ixsaza.candy.R;
import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.live.Screens;
import com.ixsaza.candy.ui.main.MainActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingSwitchesTest {

    @Rule
    public final LiveApp live = new LiveApp();

    /**
     * Kept in a field so openSettings follows the next screen with the same Screens the launch
     * used.
     */
    private Screens screens;

    @Test
    public void theNotifySwitchesShowToggleAndAreKeptAfterReopening() {
        screens = new Screens(live.app);
        screens.launch();
        Activity login = screens.follow(10_000);
        ((EditText) login.findViewById(R.id.nickname_ev)).setText("糖糖");
        login.findViewById(R.id.sex_girl).performClick();
        MainActivity main = (MainActivity) screens.follow(10_000);

        Activity settings = openSettings(main);
        assertTrue(Screens.texts(settings).containsAll(List.of("新消息通知", "声音", "振动", "检查更新")));
        assertTrue(switchOf(settings, R.id.sound).isChecked());
        // Sound is switched off while its row is still shown; once notifications go off, that row
        // is gone.
        switchOf(settings, R.id.sound).performClick();
        switchOf(settings, R.id.notify).performClick();
        // notifications off: the sound and shake rows go
        assertEquals(View.GONE, settings.findViewById(R.id.sound).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.shake).getVisibility());

        settings.findViewById(R.id.default_topbar_left_img).performClick();
        // isFinishing confirms the back image closed the screen, so the second openSettings gets a
        // fresh activity whose switch states must come from what was kept.
        assertTrue(settings.isFinishing());

        settings = openSettings(main);
        assertFalse(switchOf(settings, R.id.notify).isChecked());
        switchOf(settings, R.id.notify).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sound).getVisibility());
        assertFalse(switchOf(settings, R.id.sound).isChecked());
        assertTrue(switchOf(settings, R.id.shake).isChecked());
    }

    private Activity openSettings(MainActivity main) {
        // The menu is opened first so the setting row can be clicked.
        main.openMenu();
        assertTrue(main.findViewById(R.id.setting_parent).performClick());
        return screens.follow(5_000);
    }

    /**
     * The lookup goes through the row, so the switch_btn id shared by several rows resolves to
     * that row's own toggle. The visibility check fails at once on a row whose switch is hidden.
     */
    private static ToggleButton switchOf(Activity settings, int row) {
        ToggleButton toggle = settings.findViewById(row).findViewById(R.id.switch_btn);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        return toggle;
    }
}
