// Stand-in for the sticker SDK's keyboard callback PageCallback (not in the tree): a grid page reports its position.
package com.ixdetec.bqmmsdk.ui.keyboard;

public interface PageCallback {
    void onPageChanged(int position);
}
