/*
 * Builds state-dependent backgrounds in code instead of XML: each create method fills a
 * StateListDrawable with GradientDrawable or themed entries, and loadAssetDrawable turns a bitmap
 * from the APK assets into a drawable. LoadFailedView uses the reload selector for its button and
 * the asset loader for its image. A StateListDrawable draws the first entry whose state spec
 * matches the view, so in every method the order of the addState calls decides which look wins.
 */
package app.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.ixdetec.bqmmsdk.widget.ThemeResources;

import java.io.IOException;
import java.io.InputStream;

public class DrawableFactory {

    /**
     * Checked, focused, selected and pressed all get the same flat two-stop gradient, and
     * state_enabled comes last as the fallback. An enabled view that is also pressed matches the
     * pressed entry first, so moving the enabled entry to the top would hide every other entry.
     */
    public static StateListDrawable createCheckableSelector(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked},
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffefefef, 0xffefefef}));
        drawable.addState(new int[]{android.R.attr.state_focused},
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffefefef, 0xffefefef}));
        drawable.addState(new int[]{android.R.attr.state_selected},
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffefefef, 0xffefefef}));
        drawable.addState(new int[]{android.R.attr.state_pressed},
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffefefef, 0xffefefef}));
        drawable.addState(new int[]{android.R.attr.state_enabled},
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff}));
        return drawable;
    }

    /**
     * Focused and pressed share one filled shape, and any other enabled view gets color 0, which
     * is fully transparent. A disabled view that is neither focused nor pressed matches no entry
     * and shows no background.
     */
    public static StateListDrawable createHighlightSelector(Context context) {
        GradientDrawable selected = new GradientDrawable();
        selected.setColor(0x6633B5E5);
        GradientDrawable unselected = new GradientDrawable();
        unselected.setColor(0);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, selected);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        drawable.addState(new int[]{android.R.attr.state_enabled}, unselected);
        return drawable;
    }

    public static StateListDrawable createTransparentSelector(Context context) {
        GradientDrawable disabled = new GradientDrawable();
        disabled.setColor(0);
        GradientDrawable selected = new GradientDrawable();
        selected.setColor(0x6633B5E5);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0);
        StateListDrawable drawable = new StateListDrawable();
        // The minus sign makes this spec match only when the view is not enabled. Listing it first
        // keeps a disabled view transparent even while it is focused or pressed.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        drawable.addState(new int[]{android.R.attr.state_focused}, selected);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        return drawable;
    }

    /**
     * Uses the same state order as createTransparentSelector. The disabled and normal shapes also
     * get 5-pixel rounded corners and a 1-pixel stroke whose color comes from the theme key, with
     * the given fallback. The focused or pressed shape has neither corners nor stroke.
     */
    public static StateListDrawable createDeleteButtonSelector(Context context) {
        GradientDrawable disabled = new GradientDrawable();
        disabled.setColor(0);
        disabled.setCornerRadius(5F);
        GradientDrawable selected = new GradientDrawable();
        selected.setColor(0x6633B5E5);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0);
        normal.setCornerRadius(5F);
        disabled.setStroke(1, ThemeResources.getColor(context, "bqmm_delete_button_border_color", 0xffBCBCBC));
        normal.setStroke(1, ThemeResources.getColor(context, "bqmm_delete_button_border_color", 0xffBCBCBC));
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        drawable.addState(new int[]{android.R.attr.state_focused}, selected);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        return drawable;
    }


    /**
     * Identical to createDeleteButtonSelector except for the theme key read for the stroke color.
     */
    public static StateListDrawable createReloadButtonSelector(Context context) {
        GradientDrawable disabled = new GradientDrawable();
        disabled.setColor(0);
        disabled.setCornerRadius(5F);
        GradientDrawable selected = new GradientDrawable();
        selected.setColor(0x6633B5E5);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0);
        normal.setCornerRadius(5F);
        disabled.setStroke(1, ThemeResources.getColor(context, "bqmm_reload_button_border_color", 0xffBCBCBC));
        normal.setStroke(1, ThemeResources.getColor(context, "bqmm_reload_button_border_color", 0xffBCBCBC));
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        drawable.addState(new int[]{android.R.attr.state_focused}, selected);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        return drawable;
    }

    /**
     * There is no enabled or default entry, so an idle view matches nothing and draws no
     * background. The shaded shape appears only while the view's state includes focused, pressed,
     * long_pressable or selected.
     */
    public static StateListDrawable createLongPressSelector(Context context) {
        GradientDrawable disabled = new GradientDrawable();
        disabled.setColor(0);
        disabled.setCornerRadius(5F);
        GradientDrawable selected = new GradientDrawable();
        selected.setColor(0x66BCBCBC);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0);
        normal.setCornerRadius(5F);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, selected);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        drawable.addState(new int[]{android.R.attr.state_long_pressable}, selected);
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        return drawable;
    }

    /**
     * Checked views show the theme's selected point and other enabled views show the normal one.
     * Null is passed as the fallback to both lookups, so what is drawn when a key is absent
     * depends on ThemeResources.
     */
    public static Drawable createPointSelector(Context context) {
        Drawable selected = ThemeResources.getDrawable(context, "bqmm_point_selected", (Drawable) null);
        Drawable unselected = ThemeResources.getDrawable(context, "bqmm_point_normal", (Drawable) null);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, selected);
        drawable.addState(new int[]{android.R.attr.state_enabled}, unselected);
        return drawable;
    }

    /**
     * Reads the asset through the Context's AssetManager and decodes it with BitmapFactory. If
     * opening or reading fails, the stack trace is printed and bm stays null. The caller then
     * still gets a BitmapDrawable, one with no bitmap, instead of an exception.
     */
    public static Drawable loadAssetDrawable(String asset, Context context) {
        AssetManager am = context.getResources().getAssets();
        Bitmap bm = null;
        try {
            InputStream istr = am.open(asset);
            bm = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(bm);
    }

}
