// Part of the stand-in for the sticker SDK's keyboard (not in the tree): a grid of emojis, each
// drawn from its stored thumbnail, or as its text while none is on disk.
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.baseframe.DataStore;
import com.ixdetec.bqmmsdk.bean.Emoji;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class EmojiGridView extends GridView {

    interface OnEmojiClick {
        void onClick(Emoji emoji);
    }

    private final List<Emoji> emojis = new ArrayList<Emoji>();
    private final int cell;

    EmojiGridView(Context context, int columns, final OnEmojiClick listener) {
        super(context);
        cell = (int) (context.getResources().getDisplayMetrics().density * (columns > 5 ? 36 : 64));
        setNumColumns(columns);
        setGravity(Gravity.CENTER);
        setAdapter(new Adapter());
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onClick(emojis.get(position));
                }
            }
        });
    }

    void setEmojis(List<Emoji> list) {
        emojis.clear();
        if (list != null) {
            emojis.addAll(list);
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /** The stored emojis of a package. */
    static List<Emoji> storedEmojis(Context context, String packageGuid) {
        if (packageGuid == null) {
            return new ArrayList<Emoji>();
        }
        return DataStore.getInstance(context).findAllByWhere(Emoji.class, "packageId=?",
                new String[]{packageGuid});
    }

    private final class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Emoji emoji = emojis.get(position);
            String path = emoji.getPathofThumb();
            Bitmap bmp = path != null && new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
            View v;
            if (bmp != null) {
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setImageBitmap(bmp);
                v = iv;
            } else {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(emoji.getEmoText() != null ? emoji.getEmoText() : emoji.getEmoCode());
                v = tv;
            }
            v.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
            return v;
        }
    }
}
