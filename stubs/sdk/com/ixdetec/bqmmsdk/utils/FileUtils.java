// Stand-in for the sticker SDK's file helper (not in the tree).
package com.ixdetec.bqmmsdk.utils;

import android.content.Context;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** The directory name under the app's files directory (external when mounted), made if missing. */
    public static File getDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(new File(base, "bqmm"), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
