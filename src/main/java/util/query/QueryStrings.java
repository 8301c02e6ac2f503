/*
 * Helpers for building a key=value query string from a map, with the keys optionally sorted.
 */
package util.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QueryStrings {

    public static boolean isEmpty(String s) {
        return s == null || s.length() < 1;
    }

    public static String toQueryString(Map<String, String> params) {
        return buildQueryString(params, false);
    }

    public static String buildQueryString(Map<String, String> params, boolean shouldOrderParams) {
        if (params == null) {
            // A null map and an empty map both give an empty string.
            return "";
        }

        StringBuilder builder = new StringBuilder();
        if (shouldOrderParams) {
            List<String> paramNames = new ArrayList<String>();
            paramNames.addAll(params.keySet());
            // Natural String order compares UTF-16 code units, so "Z" sorts before "a".
            Collections.sort(paramNames);

            for (String key : paramNames) {
                // Keys and values are appended without URL encoding, and a null value appears as
                // the text "null". For example, {b=2, a=1} sorted gives "a=1&b=2".
                builder.append(key).append("=").append(params.get(key)).append("&");
            }
        } else {
            for (String key : params.keySet()) {
                builder.append(key).append("=").append(params.get(key)).append("&");
            }
        }

        // drop the trailing "&"
        if (builder.length() > 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

}
