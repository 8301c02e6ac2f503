/*
 * Resolves Android resource values by name. getResourceId first asks Resources.getIdentifier in
 * the app package, and only on a miss reads a static field of the nested R class found by
 * reflection. getResourceIntArray skips that first step and reads the R field directly. Both
 * search the R class of EmojiManager's tag, or of the app package when the tag is null, and throw
 * ClassNotFoundException if that class is absent.
 */
package app.emoji.ui;

import android.content.Context;

import emoji.EmojiManager;

public class ResourceLookup {
    public static int getResourceId(Context context, String type, String name) throws ClassNotFoundException {
        String packageName = context.getPackageName();
        int id = context.getResources().getIdentifier(name, type, packageName);
        // getIdentifier returns 0 when no match exists, and 0 is also what this method returns if
        // reflection finds nothing.
        if (id == 0) {
            String tag = EmojiManager.getInstance().getTag() != null ?
                    EmojiManager.getInstance().getTag() : packageName;
            Class<?> cls = Class.forName(tag + ".R");
            Class subClass = null;

            // Fall back to the nested R class (e.g. R$drawable) of the configured package
            for (Class<?> element : cls.getClasses()) {
                // Splitting the binary name on '$' keeps the nested class's simple name, e.g.
                // "pkg.R$drawable" gives "drawable", which is then compared with type.
                if (element.getName().split("\\$")[1].equals(type)) {
                    subClass = element;
                    break;
                }
            }
            if (subClass != null) {
                try {
                    id = subClass.getField(name).getInt(subClass);
                } catch (IllegalAccessException | NoSuchFieldException e) {
                }
            }
        }
        return id;
    }

    public static int[] getResourceIntArray(Context context, String type, String name) throws ClassNotFoundException {
        String tag = EmojiManager.getInstance().getTag() != null ?
                EmojiManager.getInstance().getTag() : context.getPackageName();
        Class<?> cls = Class.forName(tag + ".R");
        Class subClass = null;

        for (Class<?> element : cls.getClasses()) {
            if (element.getName().split("\\$")[1].equals(type)) {
                subClass = element;
                break;
            }
        }
        int[] result = null;
        try {
            // Yields the field value only when it exists, is non-null and is an array; otherwise,
            // or on a missing field, result stays null.
            result = subClass != null && subClass.getField(name).get(subClass) != null &&
                    subClass.getField(name).get(subClass).getClass().isArray() ?
                    (int[]) subClass.getField(name).get(subClass) : null;

        } catch (IllegalAccessException | NoSuchFieldException e) {
        }
        return result;
    }
}
