// Stand-in for the sticker SDK's GIF saver (not in the tree): keeps a downloaded GIF as the
// emoji's full image under FileUtils.getDir(ctx, "gifs/<package guid>") and records the path in the
// Emoji table.
package com.ixdetec.bqmmsdk.image;

import android.content.Context;

import com.ixdetec.baseframe.DataStore;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamSaver {
    private final Context context;

    public StreamSaver(Context context) {
        this.context = context;
    }

    /** Copies the stream and closes it. */
    public void save(InputStream in, String emojiGuid, String packageGuid) throws IOException {
        if (emojiGuid == null) {
            in.close();
            return;
        }
        File file = new File(FileUtils.getDir(context, "gifs/" + (packageGuid == null ? "misc" : packageGuid)),
                emojiGuid + ".gif");
        OutputStream out = new FileOutputStream(file);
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
        DataStore store = DataStore.getInstance(context);
        for (Emoji e : store.findAllByWhere(Emoji.class, "guid=?", new String[]{emojiGuid})) {
            e.setPathofImage(file.getPath());
            store.update(e);
        }
    }
}
