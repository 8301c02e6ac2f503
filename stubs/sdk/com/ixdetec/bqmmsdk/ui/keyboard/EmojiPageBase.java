// Part of the stand-in for the sticker SDK's keyboard (not in the tree): a keyboard page showing
// the emojis of the package in the argument "face_folder_path" (or the list given to it), keyed by
// class name + package guid.
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetec.baseframe.ui.KeyedFragment;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import java.util.List;

abstract class EmojiPageBase extends KeyedFragment {
    protected int position;
    protected KeyboardCallback keyboardCallback;
    protected List<Emoji> emojis;
    private EmojiGridView grid;

    protected EmojiPackage getPackage() {
        Bundle args = getArguments();
        return args == null ? null : (EmojiPackage) args.getSerializable("face_folder_path");
    }

    @Override
    public String getKey() {
        EmojiPackage pkg = getPackage();
        return getClass().getName() + (pkg == null ? "" : pkg.getGuid());
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setKeyboardCallback(KeyboardCallback callback) {
        this.keyboardCallback = callback;
    }

    public void setEmojis(List<Emoji> emojis) {
        this.emojis = emojis;
        if (grid != null) {
            grid.setEmojis(emojis);
        }
    }

    protected int columns() {
        EmojiPackage pkg = getPackage();
        return pkg != null && pkg.is_emoji() ? 7 : 4;
    }

    protected void onEmojiClick(Emoji emoji) {
        if (keyboardCallback != null) {
            keyboardCallback.onEmojiClick(emoji);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = new EmojiGridView(inflater.getContext(), columns(), new EmojiGridView.OnEmojiClick() {
            @Override
            public void onClick(Emoji emoji) {
                onEmojiClick(emoji);
            }
        });
        List<Emoji> list = emojis;
        if (list == null) {
            EmojiPackage pkg = getPackage();
            list = pkg == null ? null
                    : pkg.getEmojis() != null ? pkg.getEmojis()
                    : EmojiGridView.storedEmojis(inflater.getContext(), pkg.getGuid());
        }
        grid.setEmojis(list);
        return grid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        grid = null;
    }
}
