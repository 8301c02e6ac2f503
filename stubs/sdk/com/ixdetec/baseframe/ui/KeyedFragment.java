// Stand-in for the sticker SDK's keyed fragment (not in the tree): a keyboard page the pager
// adapter can find again by key (class name + package guid).
package com.ixdetec.baseframe.ui;

import android.support.v4.app.Fragment;

public abstract class KeyedFragment extends Fragment {
    public abstract String getKey();
}
