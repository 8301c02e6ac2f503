// Stand-in for the sticker SDK's built-in package (not in the tree): the default small-emoji
// package ("0" as the default flag, as the pager adapter reads it), with the emojis stored under
// its guid.
package com.ixdetec.bqmmsdk.utils;

import com.ixdetec.baseframe.DataStore;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

public final class DefaultPackages {
    public static final String DEFAULT_GUID = "bqmm_default_emoji_package";

    private DefaultPackages() {
    }

    public static EmojiPackage getDefault() {
        EmojiPackage pkg = new EmojiPackage();
        pkg.setGuid(DEFAULT_GUID);
        pkg.setName("Emoji");
        pkg.setIsDefaultPackage("0");
        pkg.setIs_emoji(true);
        pkg.setDownstate("1");
        pkg.setIshaddown(true);
        pkg.setEmojis(DataStore.getInstance(AppContext.get())
                .findAllByWhere(Emoji.class, "packageId=?", new String[]{DEFAULT_GUID}));
        return pkg;
    }
}
