/*
 * Checks the first launch without an account. The app's screens lead to a WrapFragmentActivity
 * that shows only LoginFragment. After a nickname is typed and the girl button is tapped,
 * MainActivity shows the hot, message and discover fragments along with their tab titles. Finally,
 * the live server holds that nickname under the user id of the app's account.
 */
package com.ixsaza.candy.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import app.di.CoreManager;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.live.Screens;
import com.ixsaza.candy.ui.WrapFragmentActivity;
import com.ixsaza.candy.ui.chatroom.HotSqureFragment;
import com.ixsaza.candy.ui.discover.DiscoverFragment;
import com.ixsaza.candy.ui.message.MessageSqureFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void withoutAccountTheLoginShowsAndAGuestLoginReachesTheTabs() {
        Screens screens = new Screens(live.app);
        screens.launch();
        Activity login = screens.follow(10_000); // the welcome pages of the first launch, then the login
        assertEquals(WrapFragmentActivity.class, login.getClass());
        // List equality compares size and order, so any other shown fragment next to LoginFragment
        // fails the check.
        assertEquals(List.of(LoginFragment.class), shownFragments(login));

        ((EditText) login.findViewById(R.id.nickname_ev)).setText("糖糖");
        assertTrue(login.findViewById(R.id.sex_girl).performClick());

        Activity main = screens.follow(10_000);
        assertEquals(MainActivity.class, main.getClass());
        // containsAll lets the main screen show further fragments as well; only these three must
        // be among them.
        assertTrue(shownFragments(main).containsAll(
                List.of(HotSqureFragment.class, MessageSqureFragment.class, DiscoverFragment.class)));
        assertTrue(Screens.texts(main).containsAll(List.of("热门", "消息", "发现")));
        // The id comes from the app's AccountService, so the check ties the account the app logged
        // in with to the server's user record.
        long uid = CoreManager.get(AccountService.class).getUserId();
        assertEquals("糖糖", live.server.users().get(uid).nickname);
    }

    /**
     * Counts a fragment as shown only when it is added, has a view, and that view sits in a
     * parent, so fragments the manager holds without an attached view are left out. A class
     * appears once for each shown instance.
     */
    private static List<Class<?>> shownFragments(Activity activity) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && fragment.getView() != null && fragment.getView().getParent() != null) {
                shown.add(fragment.getClass());
            }
        }
        return shown;
    }
}
