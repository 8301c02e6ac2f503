package com.ixsaza.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * A Handler whose messages cannot crash the looper: an exception thrown while dispatching is
 * logged and dropped.
 */
public class SafeHandler extends Handler {

    private static final String TAG = "SafeHandler";

    /**
     * Bound to the looper of the calling thread.
     */
    public SafeHandler() {
        super(Looper.myLooper());
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "dispatchMessage failed", e);
        }
    }
}
