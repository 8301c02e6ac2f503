// Stand-in for the sticker SDK's image cache cleaner (not in the tree): deletes the image files
// recorded as cache ("CACHE" stance) and their records, in the background.
package com.ixdetec.bqmmsdk.image;

import android.content.Context;

import com.ixdetec.baseframe.DataStore;
import com.ixdetec.bqmmsdk.bean.ImageRecord;
import com.ixdetec.bqmmsdk.utils.FileUtils;

import java.io.File;
import java.util.List;

public class ImageCacheManager {
    private static ImageCacheManager instance;

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    public void clearCache() {
        new Thread("bqmm-cache-clear") {
            @Override
            public void run() {
                Context ctx;
                try {
                    ctx = (Context) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null);
                } catch (Exception e) {
                    return;
                }
                DataStore store = DataStore.getInstance(ctx);
                List<ImageRecord> records = store.findAllByWhere(ImageRecord.class, "stance=?",
                        new String[]{"CACHE"});
                for (ImageRecord r : records) {
                    if (r.getLocalDirName() != null && r.getLocalFileName() != null) {
                        new File(FileUtils.getDir(ctx, "images/" + r.getLocalDirName()),
                                r.getLocalFileName()).delete();
                    }
                    store.delete(r);
                }
            }
        }.start();
    }
}
