/*
 * Lists emoji packages on a settings screen. Each row shows the cover, name, a delete button and a
 * split line that is hidden on the last row. Delete clicks go to DeleteClickListener with the row
 * position, and row clicks go to PackageClickListener. PackageDeleteHandler completes a deletion
 * by using packages, progressDialog, isNotEmpty and sendRemoveBroadcast, which are left
 * package-private for it. sendRemoveBroadcast announces the removal through a local broadcast.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.emoji.ui.StringsLoader;
import app.ui.SettingViewLayouts;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.widget.ThemeResources;
import emoji.EmojiDatabase;
import emoji.EmojiManager;

import java.util.List;
import java.util.Map;

public class PackageSettingAdapter extends BaseAdapter {

    /**
     * Held by reference, and PackageDeleteHandler removes entries from it directly.
     */
    List<EmojiPackage> packages;
    EmojiDatabase config;
    ProgressDialog progressDialog;
    private PackageItemHolder holder;


    /**
     * True only for a non-null list with at least one element.
     */
    final <T> boolean isNotEmpty(List<T> list) {
        return list != null && list.size() > 0;
    }

    public void setPackages(List<EmojiPackage> packages) {
        this.packages = packages;
        notifyDataSetChanged();
    }

    public PackageSettingAdapter(List<EmojiPackage> packages, Context context) {
        // The context must be assigned before the ProgressDialog, which is built from it once and
        // dismissed by PackageDeleteHandler.
        this.context = context;
        this.packages = packages;
        config = EmojiDatabase.getInstance();
        progressDialog = new ProgressDialog(this.context);
        progressDialog
                .setMessage(ThemeResources.getString(this.context, "bqmm_delete_package_text",
                        StringsLoader.strings.deleting, new Object[0]));
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public int getCount() {
        // A null list would fail here, so the constructor and setPackages must receive a non-null
        // list.
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each emoji's code is removed from EmojiManager's cache only when an entry exists for it.
     * Codes missing from the cache are skipped.
     */
    final void removeEmojiCache(List<Emoji> emojis) {
        for (Emoji emoji : emojis) {
            if (EmojiManager.getInstance().getEmojiCache().get(emoji.getEmoCode()) != null) {
                EmojiManager.getInstance().getEmojiCache().remove(emoji.getEmoCode());
            }
        }
    }

    Context context;

    @SuppressWarnings("unchecked")
    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder is made on every call but replaced by the tag on recycled views. The
        // field ends up holding the holder of the last row bound.
        holder = new PackageItemHolder();
        final EmojiPackage emojiPackage = (EmojiPackage) getItem(position);

        if (convertView == null) {

            convertView = SettingViewLayouts.createSettingItemView(context);
            Map<String, Integer> map = (Map<String, Integer>) convertView.getTag();
            holder.itemLayout = (RelativeLayout)convertView.findViewById(map.get("settingItemRelativeLayout")) ;
            holder.imageView = (ImageView) convertView.findViewById(map.get("settingItemImageView"));
            holder.nameView = (TextView) convertView.findViewById(map.get("settingItemTextViewName"));
            holder.deleteButton = (Button) convertView.findViewById(map.get("settingItemButtonDelete"));
            holder.splitLine = (TextView) convertView.findViewById(map.get("settingItemSpliteline"));

            convertView.setTag(holder);
        } else {
            holder = (PackageItemHolder) convertView.getTag();
        }

        // The cover loads over the theme's placeholder, which covers an image left from the row's
        // earlier binding.
        ThemeResources.withPlaceholder(
                com.bumptech.glide.Glide
                        .with(context)
                        .load(emojiPackage.getCover()),
                context, "bqmm_pic_bg").into(holder.imageView);

        if (emojiPackage.getName() != null) {
            holder.nameView.setText(emojiPackage.getName());
        } else {
            holder.nameView.setText("");
        }
        
        // Listeners are rebuilt on every bind, so a recycled row always reports its current
        // position and package.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this,position));
        
        holder.itemLayout.setOnClickListener(new PackageClickListener(this, emojiPackage));

        // With 4 packages, only row 3 hides its split line. Rows are reused, so the line is set
        // visible again for every other row.
        if(position==packages.size()-1){
        	holder.splitLine.setVisibility(View.GONE);
        }else{
        	holder.splitLine.setVisibility(View.VISIBLE);
		}
        return convertView;
    }

    /**
     * Created with the constructor's thread looper, so delete completions are handled on the
     * thread that built the adapter.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new PackageDeleteHandler(this);

    class PackageItemHolder {

        ImageView imageView;
        TextView nameView;
        Button deleteButton;
        TextView splitLine;
        RelativeLayout itemLayout;

    }

    private LocalBroadcastManager broadcastManager;

    /**
     * The intent carries the removal action, the content string (the package guid when sent from
     * PackageDeleteHandler) and the package itself.
     */
    final void sendRemoveBroadcast(int operaType, String content, EmojiPackage emojiPackage) {

        broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("notification_package");
        intent.putExtra("notification_package", "1");
        intent.putExtra("packagechange_action", "packagechange_action_remove");
        intent.putExtra("packagechange_content", content);
        intent.putExtra("packagechange_package", emojiPackage);

        broadcastManager.sendBroadcast(intent);
    }
}
