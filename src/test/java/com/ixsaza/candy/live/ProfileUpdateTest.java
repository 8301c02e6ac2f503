/*
 * Logs in as a guest against LiveApp's in-process server, saves a profile through UserRepository
 * and checks the nickname and signature in the server's user record. It then adds a word to the
 * server's sensitive-word list and checks that an update using it fails with the server's refusal
 * text while the nickname stays as the first save left it.
 */
package com.ixsaza.candy.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.di.CoreManager;

import candy.server.Users;

import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.user.UserRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tuple.Tuples;

@RunWith(RobolectricTestRunner.class)
public class ProfileUpdateTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void theProfileIsSavedAndASensitiveWordIsRefused() throws Exception {
        AccountService account = live.loginGuest("旧名");
        UserRepository users = CoreManager.get(UserRepository.class);

        // await blocks the test until the returned result arrives; the pair holds a success flag
        // first and a message second.
        Tuples.Pair<Boolean, String> saved = LiveApp.await(users.updateUserProfile("新名", "", "你好", "2000-01-02", "唱歌", ""));
        // The message is passed as the assertion text, so a failed save reports the server's
        // reason.
        assertTrue(saved.second, saved.first);
        Users.User me = live.server.users().get(account.getUserId());
        assertEquals("新名", me.nickname);
        assertEquals("你好", me.sign);

        live.server.users().sensitiveWords.add("坏话");
        Tuples.Pair<Boolean, String> refused = LiveApp.await(users.updateUserProfile("坏话", "", "", "", "", ""));
        assertFalse("a refused update is no success", refused.first);
        assertEquals("您的内容包含敏感词！", refused.second);
        // Re-reads the record fetched after the successful save, expecting the nickname from that
        // save and not the refused one.
        assertEquals("新名", me.nickname);
    }
}
