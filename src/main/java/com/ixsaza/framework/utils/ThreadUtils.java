package com.ixsaza.framework.utils;

import android.os.Looper;

public class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Throws IllegalStateException when called off the main thread.
     */
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("not on the main thread: " + Thread.currentThread().getName());
        }
    }
}
