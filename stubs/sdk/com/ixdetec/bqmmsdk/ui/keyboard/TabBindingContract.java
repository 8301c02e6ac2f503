// Stand-in for the sticker SDK's tab binding contract (not in the tree): a pager adapter that
// fills in the tab view of each page.
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.view.View;

public final class TabBindingContract {
    private TabBindingContract() {
    }

    public interface TabBinder {
        void bindTabView(int position, View tabView);
    }
}
