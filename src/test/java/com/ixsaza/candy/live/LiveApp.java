package com.ixsaza.candy.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.callback.ResultCallback;
import app.di.CoreManager;

import candy.server.CandyServer;

import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.socketchannel.SocketChannelModel;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

import tuple.Tuples;

/**
 * Test helper, as a rule (@Rule public final LiveApp live = new LiveApp()) or by start/stop: the
 * replacement server on loopback, and waits that let the app's main looper run while its network
 * threads answer.
 */
public final class LiveApp extends ExternalResource {

    public CandyServer server;
    public Application app;

    /** Starts the server; the app's services come up as its Application wires them. */
    @Override
    protected void before() throws Exception {
        server = new CandyServer().start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle(); // the start-up work posted by the Application, the daemon's bind among it
    }

    @Override
    protected void after() {
        stop();
    }

    public static LiveApp start() throws Exception {
        LiveApp live = new LiveApp();
        live.before();
        return live;
    }

    /** The nickname login of LoginFragment: link first, then the guest sign-up and link login. */
    public static AccountService loginGuest(String nickname) {
        SocketChannelModel.getInstance().connect();
        waitUntil("the link", () -> SocketChannelModel.getInstance().isConnected());
        AccountService account = CoreManager.get(AccountService.class);
        Tuples.Pair<Boolean, String> result = await(account.anonymousLogin(1, nickname));
        if (!result.first) {
            throw new AssertionError("guest login failed: " + result.second);
        }
        waitUntil("the link login and account sync", () -> account.isLoggedIn() && account.getCachedAccountInfo() != null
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
        waitUntil("a callback", () -> outcome.get() != null);
        if (outcome.get().length > 1) {
            throw new AssertionError("failed: " + outcome.get()[1]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) outcome.get()[0];
        return value;
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Subscribes and waits for the first value; an error is thrown as it came. */
    public static <T> T await(Observable<T> observable) {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.first().subscribe(result::set, result::set);
        waitUntil("a result", () -> result.get() != null);
        if (result.get() instanceof Throwable) {
            Throwable error = (Throwable) result.get();
            throw error instanceof RuntimeException ? (RuntimeException) error : new RuntimeException(error);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }
}
