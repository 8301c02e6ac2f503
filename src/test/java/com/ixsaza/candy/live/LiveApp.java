package com.ixsaza.candy.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.di.CoreManager;

import candy.server.CandyServer;

import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginModel;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.socketchannel.SocketChannelModel;
import com.ixsaza.candy.model.user.UserModel;
import com.ixsaza.candy.model.user.UserRepository;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import rx.Observable;

/**
 * Test helper: the replacement server on loopback, and waits that let the app's main looper run
 * while its network threads answer.
 */
public final class LiveApp {

    public final CandyServer server;
    public final Application app;

    private LiveApp(CandyServer server) {
        this.server = server;
        this.app = RuntimeEnvironment.getApplication();
    }

    /** Starts the server; the app's services come up as its Application wires them. */
    public static LiveApp start() throws Exception {
        return new LiveApp(new CandyServer().start());
    }

    /** The part of CandyApplication.initServices these jobs need, until the Application runs here. */
    public static void wire(Application application) {
        CoreManager.init(application, context -> {
            StorageDirs.getInstance().attach(context);
            SocketChannelModel.getInstance().init(context);
            CoreManager.register(AccountService.class, LoginModel.class);
            CoreManager.register(UserRepository.class, UserModel.class);
            CoreManager.bind(AccountService.class);
            CoreManager.bind(UserRepository.class);
        });
        shadowOf(Looper.getMainLooper()).idle(); // bindService hands over DaemonService's binder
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
