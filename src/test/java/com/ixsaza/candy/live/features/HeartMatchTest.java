package com.ixsaza.candy.live.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.di.CoreManager;

import candy.server.Love;
import candy.server.Users;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.vl.VLoveApi;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeartMatchTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void aQueuedUserIsMatchedWhenAnotherEntersAndBreaksUp() throws Exception {
        AccountService account = LiveApp.loginGuest("等待的人");
        long me = account.getUserId();
        VLoveApi vl = CoreManager.get(VLoveApi.class);

        // HeartFragment: start matching; alone, the user waits in the queue
        vl.startMatch();
        LiveApp.waitUntil("the queue", () -> live.server.love().front(me) == 0);
        assertTrue(vl.isMatching());

        // a user of the other sex enters; the app's next enter (each second) finds the match
        Users.User other = live.server.users().create("心动的人", 2);
        Love.Pair pair = live.server.love().enter(other.id, 2);
        assertEquals(me, pair.other(other.id));
        LiveApp.waitUntil("the match", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return vl.hasLove();
        });
        assertFalse(vl.isMatching());
        assertEquals(other.id, vl.getCurrentPeer().getPeerUserId());

        // VLChatFragment: break up
        LiveApp.<Void>result(cb -> vl.requestLoveBye(vl.getCurrentPeer().getLoveid(), cb));
        assertFalse(vl.hasLove());
        assertTrue(pair.over);

        // matched at once with a waiting user, who then breaks up: the notice ends the love here
        Users.User third = live.server.users().create("另一个人", 2);
        live.server.love().enter(third.id, 2);
        vl.startMatch();
        LiveApp.waitUntil("the second match", vl::hasLove);
        live.server.love().bye(third.id, live.server.love().loveOf(me).id);
        LiveApp.waitUntil("the break-up notice", () -> !vl.hasLove());
    }
}
