/*
 * Makes the server close the connection on a follow-list request and checks the app's recovery.
 * The pending request fails as not linked, then the link reconnects and the account logs in again
 * without help.
 */
package com.ixsaza.candy.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.di.CoreManager;

import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.socketchannel.SocketChannelModel;
import com.ixsaza.candy.model.user.UserRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkDropTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void aRequestPendingWhenTheLinkDropsFailsAndTheLinkComesBackLoggedIn() throws Exception {
        AccountService account = live.loginGuest("断线");
        // the server drops the link instead of answering the follow list
        live.server.gate().on(106, Protocol.FocusListRequest.PARSER, (call, request) -> {
            // Returning null after closing the channel sends no reply for command 106, so the app
            // sees only the closed connection.
            call.session.channel.close();
            return null;
        });
        try {
            LiveApp.await(CoreManager.get(UserRepository.class).getFollowList(account.getUserId()));
            fail("the request must fail when the link drops");
        } catch (RuntimeException e) {
            // await wraps an error that isn't a RuntimeException in a new RuntimeException, so the
            // PMError is expected as the cause; any other failure breaks the cast or the code
            // check.
            assertEquals("not linked", PMError.ERROR_NOT_LINKED, ((PMError) e.getCause()).getErrorCode());
        }

        // the retry timer links again and the account logs in again by itself
        LiveApp.waitUntil("the link to come back", () -> SocketChannelModel.getInstance().isConnected());
        // The login can only return over a live link, so it is awaited after the link, and the two
        // separate waits show which step stalls.
        LiveApp.waitUntil("the login to come back", account::isLoggedIn);
    }
}
