/*
 * Walks the guest sign-up as the login screen does: connect the socket link, fetch random
 * nicknames, and log in anonymously with the first. It then checks the server's user record and
 * the app's cached account against that nickname.
 */
package com.ixsaza.candy.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.di.CoreManager;

import candy.server.Users;

import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.socketchannel.SocketChannelModel;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tuple.Tuples;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void aGuestTakesARandomNicknameSignsUpLogsInAndGetsItsAccount() {
        // LoginFragment: link first, then the nickname login
        SocketChannelModel.getInstance().connect();
        LiveApp.waitUntil("the link", () -> SocketChannelModel.getInstance().isConnected());

        AccountService account = CoreManager.get(AccountService.class);
        // the login screen offers a random nickname from the oauth host
        Tuples.Pair<Boolean, List<String>> names = LiveApp.await(account.fetchRandomNicknames());
        // first is the success flag; the next line takes the first offered name, so the list must
        // not be empty.
        assertTrue(names.first);
        String nickname = names.second.get(0);
        Tuples.Pair<Boolean, String> result = LiveApp.await(account.anonymousLogin(1, nickname));
        // On failure the Pair's second value, the error text, becomes the assertion message.
        assertTrue(result.second, result.first);

        LiveApp.waitUntil("the link login", account::isLoggedIn);
        Users.User user = live.server.users().get(account.getUserId());
        assertEquals(nickname, user.nickname);
        // The account's signature must be the very token the server issued to this user.
        assertEquals(user.token, account.getSignature());
        // The cached account info fills in after the login itself, so the test waits for it
        // instead of reading it at once.
        LiveApp.waitUntil("the account sync", () -> account.getCachedAccountInfo() != null
                && account.getCachedAccountInfo().getUserInfo() != null);
        assertEquals(nickname, account.getCachedAccountInfo().getUserInfo().getNickName());
    }
}
