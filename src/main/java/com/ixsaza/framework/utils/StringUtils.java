package com.ixsaza.framework.utils;

import java.util.regex.Pattern;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Both null, or equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Splits on the separator taken literally (not as a regex); null for null text.
     */
    public static String[] split(String text, String separator) {
        if (text == null) {
            return null;
        }
        return text.split(Pattern.quote(separator));
    }

    /**
     * Text longer than maxLength is cut to maxLength characters and the suffix appended; shorter
     * text is returned as it is, and null gives "".
     */
    public static String truncate(String text, int maxLength, String suffix) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        int end = maxLength > 0 && Character.isHighSurrogate(text.charAt(maxLength - 1)) ? maxLength - 1 : maxLength;
        return text.substring(0, end) + (suffix == null ? "" : suffix);
    }
}
