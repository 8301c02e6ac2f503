// Stand-in for the sticker SDK's keyboard callback PackageCallback (not in the tree): the
// recommended page reports a picked package.
package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

public interface PackageCallback {
    void onPackageClick(EmojiPackage emojiPackage);
}
