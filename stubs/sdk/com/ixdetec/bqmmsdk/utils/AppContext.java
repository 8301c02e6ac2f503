// Part of the stand-in for the sticker SDK's utils (not in the tree): the application context for
// the helpers that are called without one (SdkPrefs.getInstance(), DefaultPackages.getDefault()).
package com.ixdetec.bqmmsdk.utils;

import android.content.Context;

final class AppContext {
    private AppContext() {
    }

    static Context get() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("no application context yet");
    }
}
