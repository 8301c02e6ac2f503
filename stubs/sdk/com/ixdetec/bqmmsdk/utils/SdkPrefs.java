// Stand-in for the sticker SDK's settings store (not in the tree): package order, removed and
// preload packages, update and check times and keyword data, kept in the SharedPreferences file
// "bqmm_sdk_prefs".
package com.ixdetec.bqmmsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SdkPrefs {
    private static final String FILE = "bqmm_sdk_prefs";
    private static final String KEY_PACKAGE_GUIDS = "package_guids";
    private static final String KEY_PACKAGE_ORDER = "package_order";
    private static final String KEY_REMOVED_GUIDS = "removed_package_guids";
    private static final String KEY_PRELOAD_PACKAGES = "preload_packages";
    private static final String KEY_PACKAGES_LOADED = "packages_loaded";
    private static final String KEY_NEXT_UPDATE_TIME = "next_update_time";
    private static final String KEY_NEXT_CHECK_TIME = "next_check_time";
    private static final String KEY_LAST_UPDATE_TIME = "last_update_time";
    private static final String KEY_KEYWORD_DATA = "keyword_data";
    private static final String KEY_KEYWORDS = "keywords";
    /** The keyword update check runs at most once a day. */
    private static final long CHECK_INTERVAL = 24L * 60 * 60 * 1000;

    private static SdkPrefs instance;
    private final Gson gson = new Gson();
    private SharedPreferences prefs;

    public static synchronized SdkPrefs getInstance() {
        if (instance == null) {
            instance = new SdkPrefs();
        }
        return instance;
    }

    private synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = AppContext.get().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /** Opens the store. */
    public void initPrefs() {
        prefs();
    }

    /** Writes the first values when the store is new. */
    public void initDefaults() {
        SharedPreferences p = prefs();
        SharedPreferences.Editor e = p.edit();
        if (!p.contains(KEY_NEXT_UPDATE_TIME)) {
            e.putLong(KEY_NEXT_UPDATE_TIME, 0L);
        }
        if (!p.contains(KEY_NEXT_CHECK_TIME)) {
            e.putLong(KEY_NEXT_CHECK_TIME, 0L);
        }
        e.apply();
    }

    /** The saved package order, or null before one was saved. */
    public List<String> getPackageGuids() {
        String json = prefs().getString(KEY_PACKAGE_GUIDS, null);
        return json == null ? null : readStrings(json);
    }

    /** The package order in the older JSON form (an array of guids), or null. */
    public String getPackageOrderJson() {
        return prefs().getString(KEY_PACKAGE_ORDER, null);
    }

    /**
     * Saves the package order. Guids of the last order that are missing from this one count as
     * removed by the user; guids that come back are no longer removed.
     */
    public void savePackageOrder(List<String> guids) {
        List<String> removed = getRemovedPackageGuids();
        List<String> old = getPackageGuids();
        if (old != null) {
            for (String g : old) {
                if (!guids.contains(g) && !removed.contains(g)) {
                    removed.add(g);
                }
            }
        }
        removed.removeAll(guids);
        String json = new JSONArray(guids).toString();
        prefs().edit()
                .putString(KEY_PACKAGE_GUIDS, json)
                .putString(KEY_PACKAGE_ORDER, json)
                .putString(KEY_REMOVED_GUIDS, new JSONArray(removed).toString())
                .apply();
    }

    public List<String> getRemovedPackageGuids() {
        return readStrings(prefs().getString(KEY_REMOVED_GUIDS, "[]"));
    }

    public List<EmojiPackage> getPreloadPackages() {
        String json = prefs().getString(KEY_PRELOAD_PACKAGES, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, new TypeToken<List<EmojiPackage>>() {
        }.getType());
    }

    public void savePreloadPackages(List<EmojiPackage> packages) {
        prefs().edit().putString(KEY_PRELOAD_PACKAGES, gson.toJson(packages)).apply();
    }

    public void markPackagesLoaded() {
        prefs().edit().putBoolean(KEY_PACKAGES_LOADED, true).apply();
    }

    /** The time before which the package lists are not asked for again. */
    public long getNextUpdateTime() {
        return prefs().getLong(KEY_NEXT_UPDATE_TIME, 0L);
    }

    public void saveUpdateTime(Long nextUpdateTime) {
        prefs().edit().putLong(KEY_NEXT_UPDATE_TIME, nextUpdateTime == null ? 0L : nextUpdateTime).apply();
    }

    /** The time before which the keyword update is not checked again. */
    public long getNextCheckTime() {
        return prefs().getLong(KEY_NEXT_CHECK_TIME, 0L);
    }

    public String getLastUpdateTime() {
        return prefs().getString(KEY_LAST_UPDATE_TIME, null);
    }

    /** Stores the time sent with the update check; the next check is due a day later. */
    public void setLastUpdateTime(String time) {
        prefs().edit()
                .putString(KEY_LAST_UPDATE_TIME, time)
                .putLong(KEY_NEXT_CHECK_TIME, System.currentTimeMillis() + CHECK_INTERVAL)
                .apply();
    }

    public void saveKeywordData(String extra) {
        prefs().edit().putString(KEY_KEYWORD_DATA, extra).apply();
    }

    /** Stores the keyword list with the base URL of its images as {base_url, keywords:[...]}. */
    public void saveKeywords(List<String> keywords, String baseUrl) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("base_url", baseUrl);
        o.put("keywords", new JSONArray(keywords == null ? new ArrayList<String>() : keywords));
        prefs().edit().putString(KEY_KEYWORDS, o.toString()).apply();
    }

    private static List<String> readStrings(String json) {
        List<String> list = new ArrayList<String>();
        try {
            JSONArray a = new JSONArray(json);
            for (int i = 0; i < a.length(); i++) {
                list.add(a.getString(i));
            }
        } catch (JSONException ignored) {
            // a damaged value reads as empty
        }
        return list;
    }
}
