/*
 * Loads thumbnails for EmojiGridAdapter on the looper it was created with. When a message carries
 * a path, that file is loaded. Otherwise the emoji is looked up by code, and its local thumb path
 * is loaded, or, if it has none, its remote thumbnail with its guid and package id. The cell's
 * holder is always the callback.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.utils.ImageLoader;

import java.util.List;

 class ThumbLoadHandler extends Handler{
	 
	 final EmojiGridAdapter adapter;
	
	ThumbLoadHandler(EmojiGridAdapter adapter,Looper looper){
		super(looper);
		this.adapter=adapter;
	}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 100:
				String path = message.getData().getString("pathOfThumb");
				EmojiGridAdapter.ThumbViewHolder obj = (EmojiGridAdapter.ThumbViewHolder) message.obj;
				if (TextUtils.isEmpty(path)) {
					List<Emoji> emoji = EmojiGridAdapter.config.findEmojiByCode(message.getData().getString("emojiCode"));
					// No matching emoji skips the load, so that cell's image stays hidden.
					if(emoji==null||emoji.size()==0) {
						break;
					}
					Emoji findEmojiByCode = emoji.get(0);
					if (findEmojiByCode.getPathofThumb() == null) {
						ImageLoader.loadImage(findEmojiByCode.getThumbail(), null,obj,findEmojiByCode.getGuid(),
								findEmojiByCode.getPackageId());
					} else {
						ImageLoader.loadImage(findEmojiByCode.getPathofThumb(), obj);
					}
				} else {
					ImageLoader.loadImage(path, obj);
				}

				// The message drops its reference to the holder once the load is started.
				message.obj = null;
				break;
			default:
				break;
			}
		}
		



}
