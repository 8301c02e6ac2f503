/*
 * Builds, without XML, two kinds of 50x60dp keyboard cells. One holds a single 30dp image. The
 * other holds a text view for Unicode emoji plus a hidden 30dp image at the same center. Each
 * child id goes into a name-to-id map set as the cell's tag, so a caller can find the children
 * with getTag and findViewById.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class KeyboardItemView {

    @SuppressLint("NewApi")
    public static View createImageItem(Context context) {
        Map<String, Integer> viewIds = new HashMap<String, Integer>();

        RelativeLayout keyboardItemLayout = new RelativeLayout(context);
        int w = DensityUtil.dpToPx(context, 50);
        int h = DensityUtil.dpToPx(context, 60);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
        keyboardItemLayout.setLayoutParams(params);
        keyboardItemLayout.setGravity(Gravity.CENTER);

        ImageView keyboardImageView = new ImageView(context);
        w = DensityUtil.dpToPx(context, 30);
        h = DensityUtil.dpToPx(context, 30);
        // (18 << 24) + 1 is 301989889. Across both methods the ids use +1, +2 and +3, so every key
        // maps to its own id. The 18 prefix keeps these ids apart from EmojiGridItemView's 19
        // prefix.
        keyboardImageView.setId((18 << 24) + 1);
        viewIds.put("keyboardimageview", (18 << 24) + 1);
        RelativeLayout.LayoutParams keyboardViewParams = new RelativeLayout.LayoutParams(w, h);
        keyboardImageView.setLayoutParams(keyboardViewParams);
        // The rule is added after setLayoutParams. This still takes effect because the view holds
        // this same params object and reads it at layout time.
        keyboardViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keyboardImageView.setAdjustViewBounds(true);
        keyboardImageView.setBackgroundColor(0);
        keyboardImageView.setContentDescription(null);
        keyboardImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        keyboardItemLayout.addView(keyboardImageView);
        keyboardItemLayout.setTag(viewIds);
        return keyboardItemLayout;
    }

    public static View createUnicodeItem(Context context) {
        Map<String, Integer> viewIds = new HashMap<String, Integer>();

        RelativeLayout keyboardItemLayout = new RelativeLayout(context);
        int w = DensityUtil.dpToPx(context, 50);
        int h = DensityUtil.dpToPx(context, 60);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
        keyboardItemLayout.setLayoutParams(params);
        keyboardItemLayout.setGravity(Gravity.CENTER);

        TextView mUnicodeEmojiView = new TextView(context);
        // The size is given in dip, not sp, so the emoji glyph does not follow the user's font
        // scale.
        mUnicodeEmojiView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        mUnicodeEmojiView.setId((18 << 24) + 2);
        viewIds.put("keyboardUnicodeEmojiItemview", (18 << 24) + 2);
        RelativeLayout.LayoutParams keyboardViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mUnicodeEmojiView.setLayoutParams(keyboardViewParams);
        keyboardViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mUnicodeEmojiView.setBackgroundColor(0);
        mUnicodeEmojiView.setContentDescription(null);
        mUnicodeEmojiView.setTextColor(0xff000000);

        keyboardItemLayout.addView(mUnicodeEmojiView);

        ImageView unicodeImageView = new ImageView(context);
        w = DensityUtil.dpToPx(context, 30);
        h = DensityUtil.dpToPx(context, 30);
        unicodeImageView.setId((18 << 24) + 3);
        viewIds.put("keyboardUnicodeImageview", (18 << 24) + 3);
        RelativeLayout.LayoutParams unicodeViewParams = new RelativeLayout.LayoutParams(w, h);
        unicodeImageView.setLayoutParams(unicodeViewParams);
        unicodeViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        unicodeImageView.setAdjustViewBounds(true);
        unicodeImageView.setBackgroundColor(0);
        unicodeImageView.setContentDescription(null);
        unicodeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        keyboardItemLayout.addView(unicodeImageView);
        // The image starts GONE and takes no space, so at first only the text view shows. A caller
        // can look it up under keyboardUnicodeImageview and make it visible to show an image in
        // the same centered spot.
        unicodeImageView.setVisibility(View.GONE);
        keyboardItemLayout.setTag(viewIds);
        return keyboardItemLayout;
    }
}
