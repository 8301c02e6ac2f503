// Stand-in for the sticker SDK's sticker detail screen (not in the tree): shows the sticker whose
// code comes in the extra "Emoji_Detail_Code" (its stored image, animated when a GIF) and its text.
// Needs an <activity> entry in the manifest.
package com.ixdetec.bqmmsdk.ui.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.DataStore;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.widget.GifMovieView;

import java.io.File;
import java.util.List;

public class EmojiDetail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xffffffff);

        String code = getIntent().getExtras() == null ? null
                : getIntent().getExtras().getString("Emoji_Detail_Code");
        Emoji emoji = null;
        if (code != null) {
            List<Emoji> found = DataStore.getInstance(this)
                    .findAllByWhere(Emoji.class, "emoCode=?", new String[]{code});
            emoji = found.isEmpty() ? null : found.get(0);
        }
        if (emoji == null) {
            root.addView(new ErrorLayout(this));
            setContentView(root);
            return;
        }
        String path = emoji.getPathofImage();
        if (path == null || !new File(path).exists()) {
            path = emoji.getPathofThumb();
        }
        if (path != null && new File(path).exists()) {
            GifMovieView image = new GifMovieView(this);
            image.setMovieFile(path);
            int size = (int) (getResources().getDisplayMetrics().density * 160);
            root.addView(image, new LinearLayout.LayoutParams(size, size));
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xff303030);
        text.setText(emoji.getEmoText() != null ? emoji.getEmoText() : code);
        root.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
