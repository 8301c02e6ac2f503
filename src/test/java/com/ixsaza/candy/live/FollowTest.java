/*
 * Follows a server-made user from a logged-in guest and then unfollows, checking both the
 * repository's answers and the follows set the replacement server keeps for the guest.
 */
package com.ixsaza.candy.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.di.CoreManager;

import candy.server.Users;

import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.user.UserRepository;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void aUserIsFollowedListedAndUnfollowed() throws Exception {
        AccountService account = live.loginGuest("粉丝");
        Users.User star = live.server.users().create("明星", 2);
        UserRepository users = CoreManager.get(UserRepository.class);

        // The Pair's second value is the success flag of the follow change; the server's follows
        // set is then read directly, so the change is confirmed where it is stored and not only by
        // the reply.
        assertTrue(LiveApp.await(users.setFollowState(true, star.id)).second);
        assertTrue(live.server.users().get(account.getUserId()).follows.contains(star.id));
        // The list must hold only the new star, which relies on a fresh guest starting with no
        // follows.
        assertEquals(Collections.singletonList(star.id), LiveApp.await(users.getFollowList(account.getUserId())));
        assertTrue(LiveApp.await(users.checkFollowing(star.id)));

        assertTrue(LiveApp.await(users.setFollowState(false, star.id)).second);
        assertFalse(live.server.users().get(account.getUserId()).follows.contains(star.id));
        // After unfollowing, checkFollowing must also report false, matching the server's set.
        assertFalse(LiveApp.await(users.checkFollowing(star.id)));
    }
}
