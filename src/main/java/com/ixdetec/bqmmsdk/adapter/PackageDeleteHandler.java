/*
 * Finishes deleting a package from PackageSettingAdapter. It handles message code 74599, whose
 * arg1 is the row index, on the looper of the thread that created it, and it reads the adapter's
 * package-private state directly.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.os.Handler;
import android.os.Message;

import app.emoji.ui.SdkConstants;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

class PackageDeleteHandler extends Handler{

		final PackageSettingAdapter adapter;
		
		PackageDeleteHandler(PackageSettingAdapter adapter){
			super();
			this.adapter=adapter;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 74599:
				if (adapter.isNotEmpty(SdkConstants.CACHED_SHOWING_PACKAGES)) {
					String guidInList = adapter.packages.get(msg.arg1).getGuid();
					for (EmojiPackage emojiPackage : SdkConstants.CACHED_SHOWING_PACKAGES) {
						if (guidInList.equals(emojiPackage.getGuid())) {
							emojiPackage.setIshaddown(false);
						}
					}
				}
				// The guid and package are read before the entry at arg1 is removed. After that
				// the list is refreshed and the progress dialog dismissed.
				adapter.sendRemoveBroadcast(1, adapter.packages.get(msg.arg1).getGuid(),
						adapter.packages.get(msg.arg1));
				adapter.packages.remove(msg.arg1);

				adapter.notifyDataSetChanged();
				adapter.progressDialog.dismiss();

				break;
			default:
				break;
			}
		}
	
	}
