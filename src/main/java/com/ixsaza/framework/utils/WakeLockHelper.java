package com.ixsaza.framework.utils;

import android.os.PowerManager;

/**
 * Wraps a WakeLock so that acquire and release never throw; release only releases a held lock.
 */
public class WakeLockHelper {

    private final PowerManager.WakeLock wakeLock;

    public WakeLockHelper(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    public void acquire() {
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    public void acquire(long timeoutMs) {
        if (wakeLock != null) {
            wakeLock.acquire(timeoutMs);
        }
    }

    public void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
