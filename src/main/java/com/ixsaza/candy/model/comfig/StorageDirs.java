/*
 * Resolves the app's storage folders from one eagerly created instance, which must be given a
 * context through attach before any getter runs. The app directory is a "Candy" folder at the root
 * of external storage, or the internal cache directory when external storage is both unmounted and
 * removable. The image cache and music folders are placed under that directory, and the temp
 * folder under the external cache directory.
 */
package com.ixsaza.candy.model.comfig;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import log.Logger;

import java.io.File;

public class StorageDirs {
    private static final String TAG = StorageDirs.class.getSimpleName();

    private static final String ROOT_DIR_NAME = "Candy";
    private static final String IMAGE_CACHE_DIR_NAME = "image_cache";
    private static final String TEMP_DIR_NAME = "im_temp";
    private static final String MUSIC_DIR_NAME = "music";

    private static StorageDirs INSTANCE = new StorageDirs();

    private Context mContext;

    private StorageDirs() {

    }

    public static StorageDirs getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the context first, because getAppDir reads it when the app directory is created here.
     */
    public void attach(Context context) {
        mContext = context;
        ensureAppDirExists();
    }

    public Context getContext() {
        return mContext;
    }

    public File getAppDir() {
        File appDir;
        String appDirPath;
        // Both conditions must hold to use internal storage; unmounted storage that is not
        // removable still resolves to the external path.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && isExternalRemovable()) {
            appDirPath = mContext.getCacheDir().getPath();
        } else {
            appDirPath = getExternalRootDir(mContext).getPath();
        }

        Logger.info(TAG, "getAppDir#appDir:" + appDirPath);

        appDir = new File(appDirPath);

        return appDir;
    }

    public File getImageCacheDir() {
        // The folder is not created here; only attach creates the app directory itself.
        return new File(getAppDir(), IMAGE_CACHE_DIR_NAME);
    }

    public File getExternalCacheDir() {
        return mContext.getExternalCacheDir();
    }

    public File getCacheDir() {
        return mContext.getCacheDir();
    }

    public File getTempDir() {
        File tempDir = new File(getExternalCacheDir(), TEMP_DIR_NAME);
        // Created on demand, so callers can write into it straight away.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        return tempDir;
    }

    /** The folder the room music files are read from, made when missing. */
    public String getMusicDir() {
        File musicDir = new File(getAppDir(), MUSIC_DIR_NAME);
        if (!musicDir.exists()) {
            musicDir.mkdirs();
        }
        return musicDir.getPath();
    }

    private static boolean isExternalRemovable() {
        // isExternalStorageRemovable exists from API 9; older systems are treated as having
        // removable storage.
        if (Build.VERSION.SDK_INT >= 9) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    private static File getExternalRootDir(Context context) {
        // Resolves to <external storage root>/Candy.
        return new File(Environment.getExternalStorageDirectory().getPath(), ROOT_DIR_NAME);
    }

    private void ensureAppDirExists() {
        File file = getAppDir();
        // mkdirs also creates missing parents; its result is not checked.
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
    }
}
