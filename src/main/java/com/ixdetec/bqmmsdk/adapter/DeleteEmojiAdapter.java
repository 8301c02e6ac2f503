/*
 * Shows a list of emojis as image-only cells in an AbsListView. The entry whose code is
 * "delete_flag" gets the theme's delete drawable, and every other entry loads its thumbnail with
 * Glide. Cells are reused through a holder kept in the view tag.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.ui.KeyboardItemView;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.widget.ThemeResources;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DeleteEmojiAdapter extends BaseAdapter {

    private Context context;

    private List<Emoji> emojis;

    public DeleteEmojiAdapter(Context context, AbsListView parent, Collection<Emoji> emojis) {

        this.context = context;

        // This is a cast, not a copy, so the caller must pass a List. Any later change to that
        // list shows here once the adapter is notified.
        this.emojis = (List<Emoji>) emojis;

    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int i) {
        return emojis.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        DeleteEmojiHolder holder;

        if (view == null) {
            // The new item view's tag maps view names to ids. The tag is read once and then
            // replaced by the holder, so a recycled view always carries a DeleteEmojiHolder.
            view = KeyboardItemView.createImageItem(context);
            Map<String, Integer> map = (Map<String, Integer>) view.getTag();
            holder = new DeleteEmojiHolder();
            holder.imageView = (ImageView) view.findViewById(map.get("keyboardimageview"));
            view.setTag(holder);
        } else {
            holder = (DeleteEmojiHolder) view.getTag();
        }

        // The marker code picks the theme drawable, with a null fallback. Any other code triggers
        // a Glide load into the reused ImageView, which replaces the cell's previous image.
        if (emojis.get(i).getEmoCode().equals("delete_flag")) {
            holder.imageView.setImageDrawable(ThemeResources.getDrawable(context,
                    "bqmm_emoji_delete_img",
                    (Drawable) null));
        } else {
            com.bumptech.glide.Glide
                    .with(context)
                    .load(emojis.get(i).getThumbail())
                    .into(holder.imageView);
        }

        return view;
    }

    private static class DeleteEmojiHolder {

        ImageView imageView;

    }

}
