package com.ixsaza.framework.utils;

import android.os.Process;

import java.util.List;

public class AppUtils {

    private AppUtils() {
    }

    /**
     * Returns obj cast to clazz, or null when obj is null or not an instance of clazz.
     */
    public static <T> T castIfInstance(Class<T> clazz, Object obj) {
        if (clazz != null && clazz.isInstance(obj)) {
            return clazz.cast(obj);
        }
        return null;
    }

    /**
     * Returns the value unchanged.
     */
    public static boolean asBoolean(boolean value) {
        return value;
    }

    /**
     * Returns the element at index, or null when the list is null or the index is out of range.
     */
    public static <T> T getOrNull(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Ends the current process the Android way. It never calls System.exit, so it ends no more
     * than this app's own process (under Robolectric, where all runs in one JVM, it does nothing).
     */
    public static void exitProcess() {
        Process.killProcess(Process.myPid());
    }
}
