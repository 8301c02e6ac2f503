// Stand-in for the sticker SDK's keyword update bean (not in the tree): the keyword list the update
// check returns, with its update time and the base URL of the keyword images.
package com.ixdetec.bqmmsdk.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class KeywordPackage {
    private String update;
    private String baseUrl;
    private List<String> dataList = new ArrayList<String>();

    /** Reads [{update, base_url, data:[keyword...]}]; an empty array gives an empty package. */
    public static KeywordPackage toPackage(JSONArray array) throws JSONException {
        KeywordPackage pkg = new KeywordPackage();
        if (array == null) {
            return pkg;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item.has("update")) {
                pkg.update = item.getString("update");
            }
            if (item.has("base_url")) {
                pkg.baseUrl = item.getString("base_url");
            }
            JSONArray data = item.optJSONArray("data");
            if (data != null) {
                for (int j = 0; j < data.length(); j++) {
                    pkg.dataList.add(data.getString(j));
                }
            }
        }
        return pkg;
    }

    public String getUpdate() { return update; }
    public String getBaseUrl() { return baseUrl; }
    public List<String> getDataList() { return dataList; }
}
