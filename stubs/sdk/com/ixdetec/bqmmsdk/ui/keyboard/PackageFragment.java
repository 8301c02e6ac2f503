// Stand-in for the sticker SDK's sticker package page (not in the tree); a picked sticker goes to
// the item callback as well as the keyboard callback.
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

public class PackageFragment extends EmojiPageBase {
    private ItemCallback itemCallback;

    public void setItemCallback(ItemCallback callback) {
        this.itemCallback = callback;
    }

    @Override
    protected void onEmojiClick(Emoji emoji) {
        super.onEmojiClick(emoji);
        if (itemCallback != null) {
            itemCallback.onItemClick(emoji);
        }
    }
}
