// Stand-in for the sticker SDK's keyboard listener (not in the tree): what the keyboard reports.
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

public interface KeyboardListener {
    /** A sticker was picked. */
    void onEmojiSelected(Emoji emoji);

    /** The delete key was pressed. */
    void onDelete();

    /** A small emoji was picked, to go into the text. */
    void onEmojiInserted(Emoji emoji);

    void onTextInserted(String text);
}
