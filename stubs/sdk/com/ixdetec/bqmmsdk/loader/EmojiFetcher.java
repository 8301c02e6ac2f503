// Stand-in for the sticker SDK's emoji file fetcher (not in the tree): downloads the thumbnails of
// emojis fetched from the server, records their local paths in the Emoji table, and hands the
// list to the listener on the main thread.
package com.ixdetec.bqmmsdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.ixdetec.baseframe.DataStore;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.bqmmsdk.utils.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import emoji.EmojiListListener2;

public class EmojiFetcher {
    private static EmojiFetcher instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized EmojiFetcher getInstance() {
        if (instance == null) {
            instance = new EmojiFetcher();
        }
        return instance;
    }

    public void fetch(final List<Emoji> emojis, final EmojiListListener2 listener) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    android.content.Context ctx = appContext();
                    DataStore store = DataStore.getInstance(ctx);
                    for (Emoji e : emojis) {
                        if (e.getThumbail() == null) {
                            continue;
                        }
                        File dir = FileUtils.getDir(ctx, "images/"
                                + (e.getPackageId() == null ? "misc" : e.getPackageId()));
                        File file = new File(dir, (e.getGuid() != null ? e.getGuid()
                                : Integer.toHexString(e.getThumbail().hashCode())) + "_thumb");
                        if (!file.exists()) {
                            ImageLoader.downloadTo(e.getThumbail(), file);
                        }
                        e.setPathofThumb(file.getPath());
                        List<Emoji> stored = e.getGuid() == null ? null
                                : store.findAllByWhere(Emoji.class, "guid=?", new String[]{e.getGuid()});
                        if (stored != null && !stored.isEmpty()) {
                            e.setId(stored.get(0).getId());
                            store.update(e);
                        } else {
                            store.save(e);
                        }
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onEmojisLoaded(emojis);
                        }
                    });
                } catch (final Exception ex) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(ex);
                        }
                    });
                }
            }
        });
    }

    private static android.content.Context appContext() throws Exception {
        return (android.content.Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
    }
}
