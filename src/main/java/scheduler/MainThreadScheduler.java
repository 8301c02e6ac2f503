package scheduler;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The scheduler of the main (UI) thread, handed on from RxAndroid.
 */
public final class MainThreadScheduler {

    private MainThreadScheduler() {
    }

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler getInstance() {
        return get();
    }

    public static Scheduler mainThread() {
        return get();
    }
}
