// Stand-in for the sticker SDK's small-emoji page (not in the tree).
package com.ixdetec.bqmmsdk.ui.keyboard;

public class EmojiFragment extends EmojiPageBase {
}
