// Stand-in for the sticker SDK's message text view (not in the tree): a TextView that shows a
// sticker message [[content, type]...] (type "0" text, "1"/"2" emoji code), drawing each emoji
// from its thumbnail once the SDK has found it, as "[code]" till then.
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import emoji.EmojiListListener;
import emoji.EmojiManager;

public class BQMMMessageText extends TextView {
    private JSONArray shown;

    public BQMMMessageText(Context context) {
        super(context);
    }

    public BQMMMessageText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BQMMMessageText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows a message in the [[content, type]...] form: the text at once, each emoji as "[code]"
     * until the SDK has found it (EmojiManager.fetchEmojis: its cache, the stored emojis, else the
     * service, whose thumbnails it downloads), then as its thumbnail.
     */
    public void showMessage(final JSONArray message) {
        shown = message;
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < message.length(); i++) {
            JSONArray item = message.optJSONArray(i);
            if (item != null && item.length() > 1 && !"0".equals(item.optString(1))) {
                codes.add(item.optString(0, ""));
            }
        }
        show(message, new ArrayList<Emoji>());
        if (codes.isEmpty() || !EmojiManager.isReady()) {
            return;
        }
        EmojiManager.getInstance().fetchEmojis(getContext(), codes, new EmojiListListener() {
            @Override
            public void onEmojisLoaded(List<Emoji> emojis) {
                if (shown == message) {
                    show(message, emojis);
                }
            }

            @Override
            public void onLoadError(Throwable e) {
            }
        });
    }

    private void show(JSONArray message, List<Emoji> emojis) {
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
            Emoji emoji = null;
            for (Emoji e : emojis) {
                if (content.equals(e.getEmoCode()) && e.getGuid() != null) {
                    emoji = e;
                }
            }
            Drawable d = emoji == null ? null : EmojiSpans.thumbnail(getContext(), emoji, size);
            int start = sb.length();
            sb.append(emoji == null ? "[" + content + "]" : EmojiSpans.placeholder(emoji));
            if (d != null) {
                sb.setSpan(new EmojiSpans.EmojiSpan(d, emoji), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(sb);
    }
}
