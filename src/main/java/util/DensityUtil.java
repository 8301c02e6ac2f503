package util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts density-independent pixels to pixels and reads the screen size, from the context's
 * display metrics.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** dp to whole pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The same conversion as dpToPx, under the names the emoji layout builders use. */
    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static int dip2px(Context context, float dip) {
        return dpToPx(context, dip);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
