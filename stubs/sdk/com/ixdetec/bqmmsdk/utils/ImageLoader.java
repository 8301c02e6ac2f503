// Stand-in for the sticker SDK's image loader (not in the tree): loads a local image file, or
// downloads an http(s) image into FileUtils.getDir(ctx, "images/<package guid>")/<emoji guid> first,
// on a small worker pool; the callback runs on the main thread.
package com.ixdetec.bqmmsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {

    public interface ImageLoadCallback {
        void onLoaded(Drawable drawable);

        void onFailed();
    }

    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    /** Loads a local file. */
    public static void loadImage(final String path, final ImageLoadCallback callback) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                deliver(decode(path), callback);
            }
        });
    }

    /** Downloads url (unless already on disk) and loads it. stance is not used here. */
    public static void loadImage(final String url, String stance, final ImageLoadCallback callback,
            final String emojiGuid, final String packageGuid) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                if (url != null) {
                    File dir = FileUtils.getDir(AppContext.get(),
                            "images/" + (packageGuid == null ? "misc" : packageGuid));
                    String name = emojiGuid != null ? emojiGuid : Integer.toHexString(url.hashCode());
                    File file = new File(dir, name);
                    try {
                        if (!file.exists()) {
                            downloadTo(url, file);
                        }
                        bmp = decode(file.getPath());
                    } catch (IOException e) {
                        bmp = null;
                    }
                }
                deliver(bmp, callback);
            }
        });
    }

    /** The image file as a bitmap, or null. */
    public static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Blocking download of url into file (through a temporary file of its own). */
    public static void downloadTo(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(10000);
        File tmp = File.createTempFile(file.getName(), ".part", file.getParentFile());
        try {
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(file) && !file.exists()) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            tmp.delete();
            conn.disconnect();
        }
    }

    private static void deliver(final Bitmap bmp, final ImageLoadCallback callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (bmp == null) {
                    callback.onFailed();
                } else {
                    callback.onLoaded(new BitmapDrawable(AppContext.get().getResources(), bmp));
                }
            }
        });
    }
}
