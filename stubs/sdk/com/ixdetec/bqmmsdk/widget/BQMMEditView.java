// Stand-in for the sticker SDK's edit box (not in the tree): an EditText that holds emojis as
// image spans over "[text]" placeholders (the text itself while the SDK fetches an image not yet on
// disk); getmEmojilist() gives the content in order as Strings and Emoji objects.
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import emoji.EmojiListListener;
import emoji.EmojiManager;

public class BQMMEditView extends EditText {
    private final List<Object> mEmojilist = new ArrayList<Object>();

    public BQMMEditView(Context context) {
        super(context);
    }

    public BQMMEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BQMMEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The content in order: text runs as String, emojis as Emoji. */
    public List<Object> getmEmojilist() {
        mEmojilist.clear();
        Editable text = getText();
        if (text == null) {
            return mEmojilist;
        }
        final Editable t = text;
        EmojiSpans.EmojiSpan[] spans = t.getSpans(0, t.length(), EmojiSpans.EmojiSpan.class);
        Arrays.sort(spans, new Comparator<EmojiSpans.EmojiSpan>() {
            @Override
            public int compare(EmojiSpans.EmojiSpan a, EmojiSpans.EmojiSpan b) {
                return t.getSpanStart(a) - t.getSpanStart(b);
            }
        });
        int pos = 0;
        for (EmojiSpans.EmojiSpan span : spans) {
            int start = t.getSpanStart(span);
            if (start > pos) {
                mEmojilist.add(t.subSequence(pos, start).toString());
            }
            mEmojilist.add(span.emoji);
            pos = t.getSpanEnd(span);
        }
        if (pos < t.length()) {
            mEmojilist.add(t.subSequence(pos, t.length()).toString());
        }
        return mEmojilist;
    }

    /** Adds the emoji at the end of the text. */
    public void appendEmoji(Emoji emoji) {
        Editable text = getText();
        text.append(toSpannable(emoji));
        setSelection(text.length());
        resolve();
    }

    /** Puts the emoji at the cursor, replacing any selected text. */
    public void insertEmoji(Emoji emoji) {
        replaceSelection(toSpannable(emoji));
        resolve();
    }

    /** Puts the text at the cursor, replacing any selected text. */
    public void insertText(String str) {
        replaceSelection(str);
    }

    /** Keeps the cursor in view after the box was laid out again. */
    public void layoutChange() {
        int sel = getSelectionEnd();
        if (sel >= 0) {
            bringPointIntoView(sel);
        }
    }

    private void replaceSelection(CharSequence s) {
        Editable text = getText();
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), s);
    }

    private CharSequence toSpannable(Emoji emoji) {
        String ph = EmojiSpans.placeholder(emoji);
        SpannableString s = new SpannableString(ph);
        int size = (int) (getLineHeight() * 1.2f);
        Drawable d = EmojiSpans.thumbnail(getContext(), emoji, size);
        if (d != null) {
            s.setSpan(new EmojiSpans.EmojiSpan(d, emoji), 0, ph.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // No image on disk yet: the span still marks the emoji; it shows its placeholder text.
            s.setSpan(new TextSpan(emoji), 0, ph.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * Asks the SDK for the emojis still shown as text (EmojiManager.fetchEmojis: stored, else from
     * the service with their thumbnails) and shows each found one as its thumbnail.
     */
    private void resolve() {
        if (!EmojiManager.isReady()) {
            return;
        }
        Editable text = getText();
        for (final TextSpan span : text.getSpans(0, text.length(), TextSpan.class)) {
            EmojiManager.getInstance().fetchEmojis(getContext(),
                    Collections.singletonList(span.emoji.getEmoCode()), new EmojiListListener() {
                        @Override
                        public void onEmojisLoaded(List<Emoji> emojis) {
                            Editable t = getText();
                            int start = t.getSpanStart(span);
                            int end = t.getSpanEnd(span);
                            Drawable d = emojis.isEmpty() ? null
                                    : EmojiSpans.thumbnail(getContext(), emojis.get(0), (int) (getLineHeight() * 1.2f));
                            if (start >= 0 && d != null) {
                                t.removeSpan(span);
                                t.setSpan(new EmojiSpans.EmojiSpan(d, emojis.get(0)), start, end,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                        @Override
                        public void onLoadError(Throwable e) {
                        }
                    });
        }
    }

    /** An emoji whose image is not on disk: it draws its placeholder text. */
    private static class TextSpan extends EmojiSpans.EmojiSpan {
        TextSpan(Emoji emoji) {
            super(new android.graphics.drawable.ColorDrawable(0), emoji);
        }

        @Override
        public int getSize(android.graphics.Paint paint, CharSequence text, int start, int end,
                android.graphics.Paint.FontMetricsInt fm) {
            return (int) paint.measureText(text, start, end);
        }

        @Override
        public void draw(android.graphics.Canvas canvas, CharSequence text, int start, int end,
                float x, int top, int y, int bottom, android.graphics.Paint paint) {
            canvas.drawText(text, start, end, x, y, paint);
        }
    }
}
