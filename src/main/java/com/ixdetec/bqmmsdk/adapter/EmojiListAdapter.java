/*
 * Shows emojis in an AbsListView as cells with a thumbnail and a text label. Thumbnails load with
 * Glide on every bind, and the view holder is stored in the view tag.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmojiListAdapter extends BaseAdapter {

    private Context context;

    private List<Emoji> emojis;

    public EmojiListAdapter(Context context, AbsListView parent, Collection<Emoji> emojis) {

        this.context = context;

        // This is a cast, not a copy, so the caller must pass a List, and later changes to it
        // appear after notification.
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

        EmojiListHolder holder;

        if (view == null) {
            // The grid item view's tag maps view names to ids. Only the image and text views are
            // used here, then the tag becomes the holder.
            view = app.ui.EmojiGridItemView.createItemView(context);
            Map<String, Integer> map = (Map<String, Integer>) view.getTag();
            holder = new EmojiListHolder();
            holder.thumbView = (ImageView) view.findViewById(map.get("itemImageViewFace"));
            holder.labelView = (TextView) view.findViewById(map.get("itemTextViewFace"));
            view.setTag(holder);
        } else {
            holder = (EmojiListHolder) view.getTag();
        }

        // A null text clears the label so a recycled cell does not keep the previous emoji's text.
        if (emojis.get(i).getEmoText() != null) {
            holder.labelView.setText(emojis.get(i).getEmoText().toString());
        } else {
            holder.labelView.setText("");
        }
        // The load runs on each bind, so a recycled cell's ImageView is retargeted to this emoji's
        // thumbnail.
        com.bumptech.glide.Glide
                .with(context)
                .load(emojis.get(i).getThumbail())
                .into(holder.thumbView);

        return view;
    }

    private static class EmojiListHolder {

        ImageView thumbView;
        TextView labelView;

    }
}
