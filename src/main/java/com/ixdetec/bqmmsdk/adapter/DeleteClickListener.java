package com.ixdetec.bqmmsdk.adapter;

import android.os.Message;
import android.view.View;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import java.util.List;

/**
 * Delete button of a package row: shows the progress dialog, removes the package and its emojis
 * from the database and the emoji cache on a background thread, then has PackageDeleteHandler
 * (message 74599, arg1 = row) finish on the main thread.
 */
class DeleteClickListener implements View.OnClickListener {

    final PackageSettingAdapter adapter;
    final int position;
    private final PackageDeleteHandler handler;

    DeleteClickListener(PackageSettingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
        this.handler = new PackageDeleteHandler(adapter);
    }

    @Override
    public void onClick(View v) {
        final EmojiPackage emojiPackage = adapter.packages.get(position);
        adapter.progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                String guid = emojiPackage.getGuid();
                List<Emoji> emojis = adapter.config.findEmojisByPackageId(guid);
                if (adapter.isNotEmpty(emojis)) {
                    adapter.removeEmojiCache(emojis);
                }
                adapter.config.deleteEmojisByPackageId(guid);
                adapter.config.deleteEmojiPackageByGuid(guid);
                Message msg = handler.obtainMessage(74599);
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }.start();
    }
}
