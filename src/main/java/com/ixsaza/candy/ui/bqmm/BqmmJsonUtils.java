/*
 * Converts between emoji message lists and JSON-array strings. One method serializes a list
 * through the emoji parser; the other scans a nested array for the first entry flagged as
 * selected.
 */
package com.ixsaza.candy.ui.bqmm;

import java.util.List;

import org.json.JSONArray;

import com.ixsaza.framework.utils.CollectionUtils;

import emoji.EmojiMessageParser;
import log.Logger;

public class BqmmJsonUtils {
    /**
     * Returns null when the list is empty or the parser yields no array.
     */
    public static String toJsonString(List<Object> list) {
        String json = null;
        if (!CollectionUtils.isEmpty(list)) {
            JSONArray jsonArray = EmojiMessageParser.toJsonMessage(list);
            if (jsonArray != null) {
                json = jsonArray.toString();
            }
        }
        return json;
    }

    /**
     * Expects an array of arrays. Only a string "1" at index 1 matches; a numeric 1 is an Integer
     * and does not. Any parse error or short entry is logged, and the method returns null.
     */
    public static String parseFirstSelectedCode(String json) {
        try {
            JSONArray root = new JSONArray(json);
            for (int i = 0; i < root.length(); i++) {
                JSONArray array = root.getJSONArray(i);
                if (array.get(1).equals("1")) {
                    return array.get(0).toString();
                }
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return null;
    }

}
