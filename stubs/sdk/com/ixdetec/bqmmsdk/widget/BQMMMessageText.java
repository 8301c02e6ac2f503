// Stand-in for the sticker SDK's message text view (not in the tree): a TextView that shows a
// sticker message [[content, type]...] (type "0" text, "1"/"2" emoji code), drawing each emoji
// from its stored thumbnail (the SDK's Emoji table) or, failing that, as "[code]".
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixdetec.baseframe.DataStore;
import com.ixdetec.bqmmsdk.bean.Emoji;

import org.json.JSONArray;

import java.util.List;

public class BQMMMessageText extends TextView {

    public BQMMMessageText(Context context) {
        super(context);
    }

    public BQMMMessageText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BQMMMessageText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows a message in the [[content, type]...] form. */
    public void showMessage(JSONArray message) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int size = (int) (getLineHeight() * 1.2f);
        for (int i = 0; i < message.length(); i++) {
            JSONArray item = message.optJSONArray(i);
            if (item == null || item.length() == 0) {
                continue;
            }
            String content = item.optString(0, "");
            String type = item.length() > 1 ? item.optString(1, "0") : "0";
            if ("0".equals(type)) {
                sb.append(content);
                continue;
            }
            Emoji emoji = findEmoji(content);
            Drawable d = emoji == null ? null : EmojiSpans.thumbnail(getContext(), emoji, size);
            String ph = emoji == null ? "[" + content + "]" : EmojiSpans.placeholder(emoji);
            int start = sb.length();
            sb.append(ph);
            if (d != null) {
                sb.setSpan(new EmojiSpans.EmojiSpan(d, emoji), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(sb);
    }

    private Emoji findEmoji(String code) {
        try {
            List<Emoji> found = DataStore.getInstance(getContext())
                    .findAllByWhere(Emoji.class, "emoCode=?", new String[]{code});
            return found.isEmpty() ? null : found.get(0);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
