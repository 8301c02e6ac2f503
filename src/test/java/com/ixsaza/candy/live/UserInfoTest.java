/*
 * Fetches users against the in-process server after a guest login made before each test. It uses
 * UserRepository's callback API for a known peer, whose info must then be cached, and for an
 * unknown id. It uses UserInfoRepository's stream API for 21 seat holders and for a released
 * repository.
 */
package com.ixsaza.candy.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.callback.ResultCallback;
import app.di.CoreManager;

import candy.server.Users;

import com.ixsaza.candy.model.user.UserIdsHolder;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserInfoRepository;
import com.ixsaza.candy.model.user.UserRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Before
    public void login() {
        LiveApp.loginGuest("看客");
    }

    /** The fetch the profile screens make; returns the info, or the error code. */
    private Object fetch(long uid) {
        // Holds the outcome: a UserInfo, an Integer error code or the none marker, while null
        // means no answer yet.
        AtomicReference<Object> result = new AtomicReference<>();
        // A success with null info cannot be stored as null, because null means still waiting, so
        // this private marker is stored instead and turned back into null on return.
        Object none = new Object();
        CoreManager.get(UserRepository.class).fetchUserInfo(uid, false, true, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                result.set(info == null ? none : info);
            }

            @Override
            public void onFailure(int errCode, String error) {
                result.set(errCode);
            }
        });
        // Polls until either callback has run; either way the result is then non-null.
        LiveApp.waitUntil("the user info", () -> result.get() != null);
        return result.get() == none ? null : result.get();
    }

    @Test
    public void anotherUsersInfoIsFetchedAndAnUnknownUserIsNone() {
        Users.User peer = live.server.users().create("邻居", 2);
        UserInfo info = (UserInfo) fetch(peer.id);
        assertEquals(peer.id, info.getUid());
        assertEquals("邻居", info.getNickName());
        assertEquals(peer.ttid, info.getTTId());
        assertEquals("cached, as the profile screens read it", "邻居",
                CoreManager.get(UserRepository.class).getUserInfo(peer.id).getNickName());

        // An id the server never created: the fetch succeeds with null info rather than failing,
        // so fetch returns null and not an Integer code.
        assertNull("an unknown user comes back as no user", fetch(987654L));

        // the room's seat lookup: more than 20 holders go in two batches, and both answer
        List<UserIdsHolder> holders = new ArrayList<>();
        // 21 holders with one user id each, one more than the 20 the comment above names, so the
        // lookup takes two requests.
        for (int i = 0; i < 21; i++) {
            long uid = live.server.users().create("座" + i, 1).id;
            holders.add(() -> new Long[]{uid});
        }
        UserInfoRepository repository = new UserInfoRepository();
        List<UserInfo> fetched = new ArrayList<>();
        AtomicBoolean completed = new AtomicBoolean();
        // Each emission's second element is a batch's users; both error and completion end the
        // wait, and the size check then shows whether both batches arrived.
        repository.fetchUsers(holders, false, false).subscribe(
                pair -> fetched.addAll(pair.second), error -> completed.set(true), () -> completed.set(true));
        LiveApp.waitUntil("both batches", completed::get);
        assertEquals(21, fetched.size());

        // a released repository answers with an empty list, not an error
        repository.release();
        // After release the observation still emits, and its list is empty.
        assertTrue(LiveApp.await(repository.observeUsers(holders.get(0), false, false)).second.isEmpty());
    }
}
