// Stand-in for the sticker SDK's keyboard callback RecentCallback (not in the tree): the recent page reports a picked emoji.
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

public interface RecentCallback {
    void onRecentClick(Emoji emoji);
}
