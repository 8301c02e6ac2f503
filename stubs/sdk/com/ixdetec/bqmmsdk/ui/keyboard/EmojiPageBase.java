// Part of the stand-in for the sticker SDK's keyboard (not in the tree): a keyboard page showing
// the emojis of the package in the argument "face_folder_path" (or the list given to it), keyed by
// class name + package guid. It is the page view the tree builds (EmojiViewLayouts) with the
// emojis in grids of the tree's adapters, one grid a page: small emojis 20 a page with a delete
// cell (DeleteEmojiAdapter), stickers 8 a page with their names (EmojiGridAdapter).
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixdetec.baseframe.ui.KeyedFragment;
import com.ixdetec.bqmmsdk.adapter.DeleteEmojiAdapter;
import com.ixdetec.bqmmsdk.adapter.EmojiGridAdapter;
import com.ixdetec.bqmmsdk.adapter.GridPagerAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ui.EmojiViewLayouts;
import emoji.EmojiDatabase;

abstract class EmojiPageBase extends KeyedFragment {
    protected int position;
    protected KeyboardCallback keyboardCallback;
    protected List<Emoji> emojis;
    private ViewPager grids;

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
        if (grids != null) {
            showEmojis();
        }
    }

    protected void onEmojiClick(Emoji emoji) {
        if (keyboardCallback != null) {
            keyboardCallback.onEmojiClick(emoji);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = EmojiViewLayouts.createFragmentView(inflater.getContext());
        Map<String, Object> ids = (Map<String, Object>) root.getTag();
        grids = (ViewPager) root.findViewById((Integer) ids.get("fragmentChildViewPager"));
        showEmojis();
        return root;
    }

    /** The given emojis, else the package's, else those stored under its guid. */
    private List<Emoji> currentEmojis() {
        if (emojis != null) {
            return emojis;
        }
        EmojiPackage pkg = getPackage();
        if (pkg == null) {
            return new ArrayList<Emoji>();
        }
        if (pkg.getEmojis() != null && !pkg.getEmojis().isEmpty()) {
            return pkg.getEmojis();
        }
        return EmojiDatabase.getInstance().findEmojisByPackageId(pkg.getGuid());
    }

    private void showEmojis() {
        Context context = grids.getContext();
        List<Emoji> all = currentEmojis();
        EmojiPackage pkg = getPackage();
        boolean small = pkg != null && pkg.is_emoji();
        int perPage = small ? 20 : 8;
        List<GridView> pages = new ArrayList<GridView>();
        for (int start = 0; start < all.size(); start += perPage) {
            final List<Emoji> page = new ArrayList<Emoji>(all.subList(start, Math.min(all.size(), start + perPage)));
            GridView grid = new GridView(context);
            grid.setGravity(Gravity.CENTER);
            grid.setNumColumns(small ? 7 : 4);
            if (small) {
                Emoji delete = new Emoji();
                delete.setEmoCode(BQMMKeyboard.DELETE_CODE);
                page.add(delete);
                grid.setAdapter(new DeleteEmojiAdapter(context, grid, page));
            } else {
                grid.setAdapter(new EmojiGridAdapter(context, grid, page));
            }
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    onEmojiClick(page.get(i));
                }
            });
            pages.add(grid);
        }
        grids.setAdapter(new GridPagerAdapter(pages.toArray(new GridView[pages.size()])));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        grids = null;
    }
}
