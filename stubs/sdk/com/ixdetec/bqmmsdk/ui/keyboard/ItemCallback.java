// Stand-in for the sticker SDK's keyboard callback ItemCallback (not in the tree): a package page reports a picked item.
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

public interface ItemCallback {
    void onItemClick(Emoji emoji);
}
