// Part of the stand-in for the sticker SDK's text widgets (not in the tree): the image span that
// carries an Emoji inside text, and the thumbnail loading the edit and message views share.
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.utils.ImageLoader;

import java.io.File;

final class EmojiSpans {
    private EmojiSpans() {
    }

    /** An ImageSpan that remembers its Emoji. */
    static class EmojiSpan extends ImageSpan {
        final Emoji emoji;

        EmojiSpan(Drawable d, Emoji emoji) {
            super(d, ImageSpan.ALIGN_BOTTOM);
            this.emoji = emoji;
        }
    }

    /** The text an emoji stands for in plain text: "[emoText]" (or its code). */
    static String placeholder(Emoji emoji) {
        String t = emoji.getEmoText() != null ? emoji.getEmoText() : emoji.getEmoCode();
        return "[" + (t == null ? "" : t) + "]";
    }

    /** The emoji's local thumbnail (or image) scaled to size px, or null if none is on disk. */
    static Drawable thumbnail(Context context, Emoji emoji, int size) {
        String path = emoji.getPathofThumb();
        if (path == null || !new File(path).exists()) {
            path = emoji.getPathofImage();
        }
        if (path == null || !new File(path).exists()) {
            return null;
        }
        Bitmap bmp = ImageLoader.decode(path);
        if (bmp == null) {
            return null;
        }
        Drawable d = new BitmapDrawable(context.getResources(), bmp);
        d.setBounds(0, 0, size, size);
        return d;
    }
}
