package com.ixsaza.candy.live;

import static org.junit.Assert.assertTrue;

import app.callback.ResultCallback;
import app.di.CoreManager;

import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.socketchannel.SocketChannelModel;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import tuple.Tuples;

/**
 * Test helper: a guest signed up and logged in over the link, as LoginFragment does it; the
 * result of a call that answers a ResultCallback.
 */
public final class LiveGuest {

    private LiveGuest() {
    }

    public static AccountService login(String nickname) {
        SocketChannelModel.getInstance().connect();
        LiveApp.waitUntil("the link", () -> SocketChannelModel.getInstance().isConnected());
        AccountService account = CoreManager.get(AccountService.class);
        Tuples.Pair<Boolean, String> result = LiveApp.await(account.checkOauth(1, nickname));
        assertTrue(result.second, result.first);
        LiveApp.waitUntil("the account sync", () -> account.isLoggedIn() && account.getCachedAccountInfo() != null
                && account.getCachedAccountInfo().getUserInfo() != null);
        return account;
    }

    /** Makes the call and waits for its callback: the result, or an AssertionError on failure. */
    public static <T> T result(Consumer<ResultCallback<T>> call) {
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        call.accept(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                outcome.set(new Object[]{result});
            }

            @Override
            public void onFailure(int errCode, String error) {
                outcome.set(new Object[]{null, errCode + " " + error});
            }
        });
        LiveApp.waitUntil("a callback", () -> outcome.get() != null);
        if (outcome.get().length > 1) {
            throw new AssertionError("failed: " + outcome.get()[1]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) outcome.get()[0];
        return value;
    }
}
