/*
 * Feeds AccessTokenCallback a successful grant whose access_token is empty and checks that the
 * waiting sticker request hears one error and never a token.
 */
package com.ixdetec.sop.api.auth;

import static org.junit.Assert.assertEquals;

import com.ixsaza.candy.live.LiveApp;

import emoji.EmojiManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessTokenCallbackTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void aGrantWithAnEmptyTokenEndsInOneError() {
        LiveApp.loginGuest("贴纸");
        // The grant is fed only after a guest login has brought the sticker SDK to its ready
        // state.
        LiveApp.waitUntil("the sticker SDK's start", EmojiManager::isReady);
        List<String> outcomes = new ArrayList<>();
        FetchCallback stickerRequest = new FetchCallback() {
            @Override
            public void onToken(String token) {
                outcomes.add("token " + token);
            }

            @Override
            public void onError(Throwable e) {
                outcomes.add("error");
            }
        };
        new AccessTokenCallback(new OpenApiClient(), stickerRequest)
                .onSuccess("{\"error_code\":0,\"data\":{\"access_token\":\"\",\"expires_in\":7200}}");
        // A list equal to just "error" proves onToken was never called and onError was called
        // exactly once.
        assertEquals(List.of("error"), outcomes);
    }
}
