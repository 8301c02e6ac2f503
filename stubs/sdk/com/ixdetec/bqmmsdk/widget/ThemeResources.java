// Stand-in for the sticker SDK's theme lookup (not in the tree): reads the app's resource with
// the given name (colors, strings, dimens, drawables) and falls back to the given default.
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.bumptech.glide.DrawableRequestBuilder;

public final class ThemeResources {
    private ThemeResources() {
    }

    /** The id of the app resource type/name, or 0 if the app has none. */
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColor(Context context, String name, int def) {
        int id = getIdentifier(context, "color", name);
        return id == 0 ? def : context.getResources().getColor(id);
    }

    /** The string resource (formatted with args when there are any), else def. */
    public static String getString(Context context, String name, String def, Object[] args) {
        int id = getIdentifier(context, "string", name);
        String s = id == 0 ? def : context.getResources().getString(id);
        if (s != null && args != null && args.length > 0) {
            s = String.format(s, args);
        }
        return s;
    }

    public static Drawable getDrawable(Context context, String name, Drawable def) {
        int id = getIdentifier(context, "drawable", name);
        return id == 0 ? def : context.getResources().getDrawable(id);
    }

    /** A dimension in pixels; the default is in dp. */
    public static int getDimension(Context context, String name, int defDp) {
        int id = getIdentifier(context, "dimen", name);
        Resources res = context.getResources();
        if (id != 0) {
            return res.getDimensionPixelSize(id);
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defDp, res.getDisplayMetrics());
    }

    /** A text size in sp; the default is in sp. */
    public static float getTextSize(Context context, String name, float defSp) {
        int id = getIdentifier(context, "dimen", name);
        if (id == 0) {
            return defSp;
        }
        Resources res = context.getResources();
        return res.getDimension(id) / res.getDisplayMetrics().scaledDensity;
    }

    /** Adds the named drawable as the request's placeholder when the app has it. */
    public static <M> DrawableRequestBuilder<M> withPlaceholder(DrawableRequestBuilder<M> request,
            Context context, String name) {
        int id = getIdentifier(context, "drawable", name);
        return id == 0 ? request : request.placeholder(id);
    }
}
