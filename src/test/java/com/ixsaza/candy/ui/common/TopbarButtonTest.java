/*
 * Checks that the mood square's top-bar icon opens the publish screen. The test launches the app,
 * fills the login's nickname and taps the girl button. It switches the main pager to page 2
 * without animation and opens the square from its row. After checking the square's title text, it
 * taps the top bar's right image and expects XQPublishActivity to follow.
 */
package com.ixsaza.candy.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.ixsaza.candy.R;
import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.live.Screens;
import com.ixsaza.candy.ui.mood.XQPublishActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopbarButtonTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void theMoodSquaresPublishIconOpensThePublishScreen() {
        Screens screens = new Screens(live.app);
        screens.launch();
        Activity login = screens.follow(10_000);
        ((EditText) login.findViewById(R.id.nickname_ev)).setText("糖糖");
        login.findViewById(R.id.sex_girl).performClick();
        Activity main = screens.follow(10_000);

        // discovery tab, the moods row: the square, whose top bar carries the title and the icon
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2, false);
        // performClick returns true only when a click listener was set and called, so each
        // assertTrue around it also proves the view has a click handler.
        assertTrue(main.findViewById(R.id.item_xq).performClick());
        Activity square = screens.follow(5_000);
        assertTrue(Screens.texts(square).contains("最新心情"));

        assertTrue(square.findViewById(R.id.default_topbar_right_img).performClick());
        assertEquals(XQPublishActivity.class, screens.follow(5_000).getClass());
    }
}
