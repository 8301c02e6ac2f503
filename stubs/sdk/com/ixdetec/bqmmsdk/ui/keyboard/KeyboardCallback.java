// Stand-in for the sticker SDK's keyboard callback KeyboardCallback (not in the tree): a page of the keyboard reports a picked emoji.
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

public interface KeyboardCallback {
    void onEmojiClick(Emoji emoji);
}
