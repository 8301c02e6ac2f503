package util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers for the sticker store: quoting values put into hand-built SQL, and making
 * download URLs safe to open.
 */
public final class SqlUtil {

    private SqlUtil() {
    }

    /** The value with each single quote doubled, for use inside '...' in SQL; null stays null. */
    public static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /** The URL with spaces and non-ASCII characters percent-encoded (UTF-8); null stays null. */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == ' ') {
                sb.append("%20");
            } else if (c > 0x7f) {
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                try {
                    sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
                i = end - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
