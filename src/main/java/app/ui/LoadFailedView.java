/*
 * Builds, without XML, the view shown when loading fails: a full-size vertical column holding an
 * image read from assets, a message text and a reload button, all centered. Colors, sizes and
 * texts come from ThemeResources keys, each with a fallback value or a StringsLoader string. The
 * button's background comes from DrawableFactory's reload selector. Child ids go into a name-to-id
 * map set as the root's tag, so a caller can find the button and handle its clicks; no listener is
 * attached here.
 */
package app.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.emoji.ui.StringsLoader;
import util.DensityUtil;

import com.ixdetec.bqmmsdk.widget.ThemeResources;

import java.util.HashMap;
import java.util.Map;

public class LoadFailedView {

    public static View createFailedView(Context context){
        Map<String, Integer> viewIds = new HashMap<String, Integer>();

        LinearLayout failedloadlayout = new LinearLayout(context);
        // (1 << 28) + 1 is 268435457. The image, text and button take +2, +3 and +4, and each is
        // also recorded in viewIds under its own name.
        failedloadlayout.setId((1 << 28) + 1);
        viewIds.put("failedloadlayout", (1 << 28) + 1);

        // -1 is LayoutParams.MATCH_PARENT for both dimensions, so the column fills its parent and
        // Gravity.CENTER places the three children in its middle.
        failedloadlayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        failedloadlayout.setGravity(Gravity.CENTER);
        failedloadlayout.setOrientation( LinearLayout.VERTICAL);

            ImageView failedimage = new ImageView(context);
            failedimage.setId((1 << 28) + 2);
            viewIds.put("failedimage", (1 << 28) + 2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 120), DensityUtil.dpToPx(context, 90));
            failedimage.setLayoutParams(layoutParams);
            // The asset is set as the background, not the image content, so it stretches to the
            // fixed 120x90dp box. If the asset cannot be loaded, loadAssetDrawable still returns a
            // drawable, one with no bitmap.
            failedimage.setBackgroundDrawable(DrawableFactory.loadAssetDrawable("bqmm_failload.png", context));
        failedloadlayout.addView(failedimage);

            TextView failedtext = new TextView(context);
            failedtext.setId((1 << 28) + 3);
            viewIds.put("failedtext", (1 << 28) + 3);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.setMargins(DensityUtil.dpToPx(context, 5), DensityUtil.dpToPx(context, 5), DensityUtil.dpToPx(context, 5), DensityUtil.dpToPx(context, 5));
            failedtext.setLayoutParams(layoutParams2);
            failedtext.setGravity(Gravity.CENTER);
            failedtext.setTextColor(ThemeResources.getColor(context, "bqmm_shop_network_error_text_color", 0xffBCBCBC));
            failedtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, ThemeResources.getTextSize(context, "bqmm_shop_network_error_text_size", 18));
            failedtext.setText(ThemeResources.getString(context, "bqmm_shop_network_error_text", StringsLoader.strings.loadFailed, new Object[0]));

        failedloadlayout.addView(failedtext);

            Button failedbutton = new Button(context);
            failedbutton.setId((1 << 28) + 4);
            viewIds.put("failedbutton", (1 << 28) + 4);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 80), DensityUtil.dpToPx(context, 45));
            layoutParams3.setMargins(DensityUtil.dpToPx(context, 5), DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 5), DensityUtil.dpToPx(context, 5));
            failedbutton.setLayoutParams(layoutParams3);
            failedbutton.setGravity(Gravity.CENTER);
            failedbutton.setTextColor(ThemeResources.getColor(context, "bqmm_reload_button_text_color", 0xff36cab6));
            failedbutton.setBackgroundColor(ThemeResources.getColor(context, "bqmm_reload_button_background_color", 0xffffffff));
            // The reload selector gives a transparent fill with a themed border in the normal
            // state and a tinted fill while the button is focused or pressed.
            failedbutton.setBackgroundDrawable(DrawableFactory.createReloadButtonSelector(context));
            failedbutton.setText(ThemeResources.getString(context, "bqmm_reload_button_text", StringsLoader.strings.reload, new Object[0]));
            failedbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ThemeResources.getTextSize(context, "bqmm_reload_button_text_size", 14));

        failedloadlayout.addView(failedbutton);

        failedloadlayout.setTag(viewIds);
        return failedloadlayout;
    }



}
