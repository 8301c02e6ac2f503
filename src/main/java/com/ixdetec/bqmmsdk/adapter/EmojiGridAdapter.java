/*
 * Displays emojis in a grid and loads their thumbnails through a message queue. getView sends each
 * cell's thumb path and emoji code to ThumbLoadHandler, which runs on ImageManager's looper and
 * calls ImageLoader with the cell's holder as the callback. The holder hides the image until
 * onLoaded or onFailed shows it, and it records on the item whether a thumbnail arrived. When a
 * view is recycled, its old holder is marked inactive and replaced by a fresh copy, so a late
 * callback from an earlier load cannot draw into the reused cell.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.EmojiGridItemView;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.image.ImageManager;
import com.ixdetec.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmsdk.widget.ThemeResources;
import emoji.EmojiDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmojiGridAdapter extends BaseAdapter {

	private Context context;

	private List<EmojiItem> items;

	private Handler handler;

	public EmojiGridAdapter(Context context, AbsListView parent, Collection<Emoji> emojis) {

		this.context = context;

		// Every emoji starts with downloaded false, so getItemId returns -1 for all items until a
		// load succeeds.
		items = new ArrayList<EmojiItem>(emojis.size());
		for (Emoji emoji : emojis) {
			items.add(new EmojiItem(emoji, false));
		}
		// The handler is bound to ImageManager's looper, so handleMessage and the ImageLoader
		// calls it makes run on that looper's thread.
		handler = new ThumbLoadHandler(this, ImageManager.getInstance().getLooper());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Position 3 returns id 3 once its thumbnail has loaded, and -1 before that or after a
		// failed load.
		if (items.get(i).downloaded) {
			return i;
		} else {
			return -1;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		ThumbViewHolder holder;

		if (view == null) {
			view = EmojiGridItemView.createItemView(context);
			Map<String, Integer> map = (Map<String, Integer>) view.getTag();
			holder = new ThumbViewHolder();
			holder.imageView = (ImageView) view.findViewById(map.get("itemImageViewFace"));
			holder.textView = (TextView) view.findViewById(map.get("itemTextViewFace"));
			holder.progressBar = (ProgressBar) view.findViewById(map.get("itemProgressViewFace"));
			view.setTag(holder);
		} else {
			holder = (ThumbViewHolder) view.getTag();
			// The old holder may still be waiting for a callback, so it is switched off. The copy
			// starts active through the instance initializer, and its item is reassigned below.
			holder.active = false;
			holder = new ThumbViewHolder(holder);
			view.setTag(holder);
		}

		if (items.get(i).emoji.getEmoText() != null) {
			holder.textView.setText(items.get(i).emoji.getEmoText());
		} else {
			holder.textView.setText("");
		}
		holder.item = items.get(i);
		// The image stays invisible until one of the holder's callbacks makes it visible.
		holder.imageView.setVisibility(View.INVISIBLE);
		Bundle bundle = new Bundle();
		bundle.putString("pathOfThumb", items.get(i).emoji.getPathofThumb());
		bundle.putString("emojiCode", items.get(i).emoji.getEmoCode());
		Message message = new Message();
		// ThumbLoadHandler acts only on this code. The path may be empty, in which case the
		// handler looks the emoji up by its code.
		message.what = 100;
		message.obj = holder;
		message.setData(bundle);
		handler.sendMessage(message);
		return view;
	}

	private static class EmojiItem {
		public Emoji emoji;
		public boolean downloaded;

		public EmojiItem(Emoji emoji, boolean downloaded) {
			this.emoji = emoji;
			this.downloaded = downloaded;
		}
	}

	/**
	 * This shared database instance is also read by ThumbLoadHandler for lookups by emoji code.
	 */
	static EmojiDatabase config = EmojiDatabase.getInstance();

	/**
	 * The holder is both the view cache and the ImageLoader callback, so each load result goes to
	 * the holder of the bind that requested it.
	 */
	public static class ThumbViewHolder implements ImageLoader.ImageLoadCallback {

		public ImageView imageView;
		public ProgressBar progressBar;
		TextView textView;
		EmojiItem item;
		/**
		 * Set false once the view is rebound, after which both callbacks do nothing.
		 */
		public boolean active;

		{
			active = true;
		}

		public ThumbViewHolder() {
		}

		/**
		 * Views and item are copied, but not active, which the instance initializer sets to true.
		 */
		public ThumbViewHolder(ThumbViewHolder other) {
			imageView = other.imageView;
			textView = other.textView;
			progressBar = other.progressBar;
			item = other.item;
		}

		@Override
		public void onLoaded(Drawable drawable) {
			if (active) {
				imageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				imageView.setImageDrawable(drawable);
				// A successful load marks the item downloaded, so getItemId reports its real
				// position from then on.
				item.downloaded = true;
			}
		}

		@Override
		public void onFailed() {
			if (active) {
				imageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);

				imageView.setImageResource(ThemeResources.getIdentifier(imageView.getContext(), "drawable", "bqmm_emoji_loadfail"));
				// A failure shows the theme's load-fail drawable and keeps the item counted as not
				// downloaded.
				item.downloaded = false;
			}
		}
	}

}
