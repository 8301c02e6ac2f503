// Stand-in for the sticker SDK's recent-emoji page (not in the tree); a picked emoji goes to the
// recent callback.
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

public class EmojiPageFragment extends EmojiPageBase {
    private RecentCallback recentCallback;

    public EmojiPageFragment() {
    }

    public EmojiPageFragment(int position) {
        this.position = position;
    }

    public void setRecentCallback(RecentCallback callback) {
        this.recentCallback = callback;
    }

    @Override
    protected void onEmojiClick(Emoji emoji) {
        super.onEmojiClick(emoji);
        if (recentCallback != null) {
            recentCallback.onRecentClick(emoji);
        }
    }

    /** Drops the emojis and callbacks before the page is reused. */
    public void release() {
        setEmojis(null);
        recentCallback = null;
        keyboardCallback = null;
    }
}
