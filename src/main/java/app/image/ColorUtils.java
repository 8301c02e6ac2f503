package app.image;

import android.graphics.Color;

/**
 * Reads the colors stored as text in mood styles ("#aarrggbb" or "#rrggbb").
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The color the text names; white when it is missing or unreadable. */
    public static int parseColor(String color) {
        if (color == null || color.isEmpty()) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
