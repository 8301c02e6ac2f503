package task;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import bitmap.BitmapLoader;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmsdk.widget.GifMovieView;

import emoji.EmojiListListener;
import emoji.EmojiManager;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * Shows the emoji with a given code in a view: finds it (memory cache, database, then the
 * server, through EmojiManager.fetchEmojis) and puts its image into the view on the main thread.
 * An ImageView gets the bitmap, a GifMovieView the GIF file, any other view a background. The
 * code and view are set on the shared instance before each run: each setView queues the code set
 * before it with that view, and each run takes the oldest pair queued, so runs started one after
 * another (a list binding its rows) each show their own emoji. cancelAll drops the results of
 * every run started before it.
 */
public class EmojiTaskRunner implements Runnable {

    private static EmojiTaskRunner instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String emojiCode;
    private View view;
    private int reqWidth;
    private int reqHeight;
    private volatile int generation;
    private final Deque<Object[]> queued = new ArrayDeque<Object[]>();

    public static synchronized EmojiTaskRunner getInstance() {
        if (instance == null) {
            instance = new EmojiTaskRunner();
        }
        return instance;
    }

    public synchronized void setEmojiCode(String emojiCode) {
        this.emojiCode = emojiCode;
    }

    /** The view to fill, with the image at its own size. */
    public synchronized void setView(View view) {
        setView(view, 0, 0);
    }

    /** The view to fill, with the image scaled to reqWidth x reqHeight pixels. */
    public synchronized void setView(View view, int reqWidth, int reqHeight) {
        this.view = view;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        queued.add(new Object[]{emojiCode, view, reqWidth, reqHeight});
    }

    /** Results of runs started before this call are not shown. */
    public void cancelAll() {
        generation++;
    }

    @Override
    public void run() {
        final String code;
        final View target;
        final int width;
        final int height;
        synchronized (this) {
            Object[] next = queued.poll();
            if (next == null) {
                return;
            }
            code = (String) next[0];
            target = (View) next[1];
            width = (Integer) next[2];
            height = (Integer) next[3];
        }
        if (code == null || target == null) {
            return;
        }
        final int started = generation;
        EmojiManager.getInstance().fetchEmojis(target.getContext(), Collections.singletonList(code),
                new EmojiListListener() {
                    @Override
                    public void onEmojisLoaded(List<Emoji> emojis) {
                        if (emojis.isEmpty()) {
                            return;
                        }
                        final String path = localPath(emojis.get(0));
                        if (path == null) {
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                show(target, path, width, height, started);
                            }
                        }).start();
                    }

                    @Override
                    public void onLoadError(Throwable e) {
                    }
                });
    }

    /** The full image when it is on disk, else the thumbnail, else null. */
    private static String localPath(Emoji emoji) {
        if (emoji.getPathofImage() != null && new File(emoji.getPathofImage()).exists()) {
            return emoji.getPathofImage();
        }
        if (emoji.getPathofThumb() != null && new File(emoji.getPathofThumb()).exists()) {
            return emoji.getPathofThumb();
        }
        return null;
    }

    private void show(final View target, final String path, int width, int height, final int started) {
        final Bitmap bitmap = target instanceof GifMovieView ? null
                : width > 0 && height > 0 ? BitmapLoader.loadBitmap(path, width, height)
                : ImageLoader.decode(path);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started != generation) {
                    return;
                }
                if (target instanceof GifMovieView) {
                    ((GifMovieView) target).setMovieFile(path);
                } else if (bitmap == null) {
                    return;
                } else if (target instanceof ImageView) {
                    ((ImageView) target).setImageBitmap(bitmap);
                } else {
                    target.setBackgroundDrawable(new BitmapDrawable(target.getResources(), bitmap));
                }
            }
        });
    }
}
