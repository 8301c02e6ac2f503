/*
 * Drives the gift count wheel (TurnplateView) with synthetic touch events. It opens the count
 * picker for a rose gift, taps the item at child 4 and then the one at child 1, and confirms. It
 * then checks that a count of 10 comes back in the result intent. Next it checks that a diagonal
 * fling moves the items, and that a drag on an empty, hand-measured wheel runs without throwing.
 * Between steps the main looper is idled for a few seconds of Robolectric time so that posted and
 * delayed work, such as snapping, can finish.
 */
package com.ixsaza.candy.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.navigation.Navigator;

import com.ixsaza.candy.R;
import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.live.Screens;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.protobuf.ProtocolPay;
import com.ixsaza.candy.ui.common.widget.TurnplateView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftNumberWheelTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void theTappedNumberIsTheOneSent() {
        GiftItem rose = new GiftItem(ProtocolPay.Gift.newBuilder().setGiftid(1).setName("rose").setGolden(10).build());
        // as the gift panel opens it
        Navigator.openGiftSelectNums(Robolectric.setupActivity(Activity.class), rose, 1000, 1);
        Activity screen = new Screens(live.app).follow(3000);
        // Runs the main looper's tasks due within three seconds, so work posted while the screen
        // opened is done before the wheel's children are read.
        idle(3);
        TurnplateView wheel = (TurnplateView) screen.findViewById(R.id.turnplate_view);

        // 188, then 10 three slots away: the snap ends on 10, not past it, and 10 is not left pressed
        tap(wheel, wheel.getChildAt(4));
        View ten = wheel.getChildAt(1);
        tap(wheel, ten);
        assertFalse(ten.isPressed());
        screen.findViewById(R.id.selected_indicator).performClick();
        // getResultIntent is Robolectric's record of the intent given to setResult; 0 is the
        // fallback for a missing extra, so a missing count fails the check.
        assertEquals(10, shadowOf(screen).getResultIntent().getIntExtra(GiftSelectNumsFragment.EXTRA_RESULT_COUNT, 0));

        // a fling up and to the right, whose x and y speeds have opposite signs, turns the wheel
        int left = ten.getLeft();
        // The touch starts 20 px right of and 20 px above the centre. Each of the five moves adds
        // +20 in x and -20 in y, 10 ms apart, so the up lands at (+120, -120) from the centre
        // after 50 ms.
        float x = wheel.getWidth() / 2f + 20;
        float y = wheel.getHeight() / 2f - 20;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * 20, y - i * 20, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + 100, y - 100, 0));
        // Only the next two main-looper tasks run, not a timed idle, so the position is read early
        // in the wheel's response to the fling; the idle(3) after the check lets the rest finish.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Passes only when item 10's left edge has moved more than 8 px from where it stood before
        // the fling.
        assertNotEquals(left, ten.getLeft(), 8);
        idle(3);

        // a drag on a wheel with no items yet ends without a snap
        TurnplateView empty = new TurnplateView(screen);
        empty.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        empty.layout(0, 0, 300, 300);
        t = SystemClock.uptimeMillis();
        // The drag runs over one second from right of the view's centre (150,150) to below it, a
        // quarter of a circle around that centre.
        empty.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 150, 0));
        empty.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 150, 250, 0));
        empty.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 150, 250, 0));
        // There is no assertion here: the test passes if the drag and one more second of looper
        // time raise nothing.
        idle(1);
    }

    /**
     * Sends a down and an up 50 ms apart at the item's centre. The item's bounds are relative to
     * its parent, the wheel, so they are already in the coordinates the wheel's dispatchTouchEvent
     * expects. It then idles three seconds so any snap can finish.
     */
    private static void tap(TurnplateView wheel, View item) {
        float x = (item.getLeft() + item.getRight()) / 2f;
        float y = (item.getTop() + item.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(3);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
