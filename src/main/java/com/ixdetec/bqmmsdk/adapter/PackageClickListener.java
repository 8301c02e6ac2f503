package com.ixdetec.bqmmsdk.adapter;

import android.view.View;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

/**
 * Tap on a package row of the settings list. The SDK's package detail screen, which the tap would
 * open, is not in the tree, so the tap does nothing.
 */
class PackageClickListener implements View.OnClickListener {

    final PackageSettingAdapter adapter;
    final EmojiPackage emojiPackage;

    PackageClickListener(PackageSettingAdapter adapter, EmojiPackage emojiPackage) {
        this.adapter = adapter;
        this.emojiPackage = emojiPackage;
    }

    @Override
    public void onClick(View v) {
    }
}
