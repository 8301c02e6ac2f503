/*
 * Builds, without XML, one 90dp square grid cell for an emoji: a centered 55dp image, a 25dp
 * progress spinner centered over it, and a small grey caption under the image. The child ids are
 * stored by name in a map set as the layout's tag. A caller can read that map with getTag and find
 * each child with findViewById, without resource ids.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class EmojiGridItemView {

    @SuppressLint("NewApi")
    public static View createItemView(Context context) {

        Map<String, Integer> viewIds = new HashMap<String, Integer>();

        RelativeLayout itemLayout = new RelativeLayout(context);

        // dpToPx converts dp to pixels for the current screen, so the cell keeps its physical size
        // across densities. AbsListView.LayoutParams is the params type an AbsListView expects
        // from its children.
        int w = DensityUtil.dpToPx(context, 90);
        int h = DensityUtil.dpToPx(context, 90);
        itemLayout.setLayoutParams(new AbsListView.LayoutParams(w, h));
        itemLayout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(context);
        // (19 << 24) + 1 is 318767105. The text view gets +2 and the progress bar +3, so each key
        // in viewIds maps to a distinct id.
        imageView.setId((19 << 24) + 1);
        viewIds.put("itemImageViewFace", (19 << 24) + 1);
        w = DensityUtil.dpToPx(context, 55);
        h = DensityUtil.dpToPx(context, 55);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(w, h);
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imageViewParams);
        imageView.setAdjustViewBounds(true);
        imageView.setBackgroundColor(0);
        imageView.setContentDescription(null);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemLayout.addView(imageView);

        w = DensityUtil.dpToPx(context, 25);
        h = DensityUtil.dpToPx(context, 25);

        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(w, h);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The spinner is added after the image with the same centering rule, so it is drawn on top
        // of the image rather than beside it.
        ProgressBar mProgress = new ProgressBar(context);
        mProgress.setId((19 << 24) + 3);
        viewIds.put("itemProgressViewFace", (19 << 24) + 3);
        mProgress.setLayoutParams(progressParams);

        itemLayout.addView(mProgress);

        TextView textView = new TextView(context);
        textView.setId((19 << 24) + 2);
        viewIds.put("itemTextViewFace", (19 << 24) + 2);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The BELOW rule anchors to the image's id, so it relies on the setId call made earlier
        // for the image.
        textViewParams.addRule(RelativeLayout.BELOW, imageView.getId());
        textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textViewParams.setMargins(0, DensityUtil.dpToPx(context, 2), 0, 0);
        textView.setLayoutParams(textViewParams);
        textView.setTextColor(0xffBCBCBC);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        itemLayout.addView(textView);

        itemLayout.setTag(viewIds);
        return itemLayout;

    }

}
