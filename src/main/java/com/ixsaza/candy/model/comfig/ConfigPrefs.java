/*
 * Keeps app-wide settings in one private SharedPreferences file, reached through a single lazily
 * created instance, so every caller reads and writes the same store. Each setter writes one key
 * and commits before returning. Each getter returns a fixed default when its key is absent. The
 * chat room window position and the last update check are stored as comma-joined strings and
 * parsed back, falling back to defaults when the text is missing or malformed. The default window
 * position comes from the screen size and the context held by CoreManager.
 */
package com.ixsaza.candy.model.comfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import app.di.CoreManager;

import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.StringUtils;
import com.ixsaza.framework.utils.ViewUtils;

import tuple.Tuples;

public class ConfigPrefs {

    private static final String KEY_THEME_GIRL = "theme_girl";
    private static final String KEY_CHATROOM_WINDOW_POSITION = "chatroom_window_position";

    private static final String KEY_ENABLE_NOTIFY = "enable_notify";
    private static final String KEY_ENABLE_NOTIFY_SOUND = "enable_notify_sound";
    private static final String KEY_ENABLE_NOTIFY_SHAKE = "enable_notify_shake";

    private static final String KEY_LAST_CHECK_UPDATE = "last_check_update";
    private static final String KEY_LAST_CHECK_EMOTION = "last_check_emotion";
    private static final String KEY_LAST_CHECK_MUSIC = "last_check_music";

    private static final String KEY_REPORT_ENABLE = "report_enable";

    private static final String KEY_FIRST_LAUNCH = "first_launch";

    private static final String KEY_SENSITIVEWORD_VERSION = "sensitiveword_version";

    /**
     * Created by the first getInstance call and reused after that; the context passed to later
     * calls is ignored.
     */
    private static ConfigPrefs sInstance;

    private SharedPreferences mPrefs;

    private ConfigPrefs(Context context) {
        // The file name is fixed, so every instance of this class would share the same
        // preferences.
        mPrefs = context.getSharedPreferences("configsp.ini", Context.MODE_PRIVATE);
    }

    public static ConfigPrefs getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigPrefs(context);
        }

        return sInstance;
    }

    public boolean isThemeGirl() {
        return mPrefs.getBoolean(KEY_THEME_GIRL, false);
    }

    public void setThemeGirl(boolean girl) {
        // commit() writes synchronously and returns only after the write, so a value read right
        // after a setter returns reflects it.
        mPrefs.edit().putBoolean(KEY_THEME_GIRL, girl).commit();
    }

    public void setChatroomWindowPosition(int x, int y) {
        // Stored as "x,y"; for example (120, 340) becomes "120,340", which
        // getChatroomWindowPosition splits back into a Point.
        mPrefs.edit().putString(KEY_CHATROOM_WINDOW_POSITION, x + "," + y).commit();
    }

    public Point getChatroomWindowPosition() {
        Point point;

        String pointStr = mPrefs.getString(KEY_CHATROOM_WINDOW_POSITION, "");
        // A missing key yields the "" default, which takes this branch to the computed default
        // position.
        if (CollectionUtils.isEmpty(pointStr)) {
            point = getDefaultChatroomWindowPosition();
        } else {
            String[] strs = pointStr.split(",");
            // Anything other than exactly two parts falls back; "1,2,3" gives three parts, and
            // "5," gives only ["5"] because split drops trailing empty strings.
            if (strs == null || strs.length != 2) {
                point = getDefaultChatroomWindowPosition();
            } else {
                try {
                    // The 0 passed here is the fallback value for a part that does not parse.
                    int x = AppUtils.parseIntOrDefault(strs[0], 0);
                    int y = AppUtils.parseIntOrDefault(strs[1], 0);
                    point = new Point(x, y);
                } catch (Exception e) {
                    point = getDefaultChatroomWindowPosition();
                }
            }
        }

        return point;
    }

    /**
     * Puts the window in the bottom-right corner; on a 1080x1920 screen with a 200 px window size
     * this gives (880, 1720).
     */
    private Point getDefaultChatroomWindowPosition() {
        Point screenSize = ViewUtils.getScreenSize(CoreManager.getContext());
        int windowSize = CoreManager.getContext().getResources().getDimensionPixelSize(R.dimen.chatroom_window_size);
        return new Point(screenSize.x - windowSize, screenSize.y - windowSize);
    }

    public void setEnableNotify(boolean enable) {
        mPrefs.edit().putBoolean(KEY_ENABLE_NOTIFY, enable).commit();
    }

    public boolean isEnableNotify() {
        // Notifications, their sound and their shake are all on until a value is stored.
        return mPrefs.getBoolean(KEY_ENABLE_NOTIFY, true);
    }

    public void setEnableNotifySound(boolean enable) {
        mPrefs.edit().putBoolean(KEY_ENABLE_NOTIFY_SOUND, enable).commit();
    }

    public boolean isEnableNotifySound() {
        return mPrefs.getBoolean(KEY_ENABLE_NOTIFY_SOUND, true);
    }

    public void setEnableNotifyShake(boolean enable) {
        mPrefs.edit().putBoolean(KEY_ENABLE_NOTIFY_SHAKE, enable).commit();
    }

    public boolean isEnableNotifyShake() {
        return mPrefs.getBoolean(KEY_ENABLE_NOTIFY_SHAKE, true);
    }

    public Tuples.Pair<Integer, Long> getLastCheckUpdate() {
        int versionCode = 0;
        long time = 0;

        // Stored as "versionCode,time"; "35,12345" reads back as (35, 12345L), and a missing key
        // or a value without exactly two parts reads as (0, 0).
        String value = mPrefs.getString(KEY_LAST_CHECK_UPDATE, "");
        if (!CollectionUtils.isEmpty(value)) {
            String[] array = StringUtils.split(value, ",");
            if (!CollectionUtils.isEmpty(array) && array.length == 2) {
                versionCode = AppUtils.parseIntOrDefault(array[0], 0);
                time = AppUtils.parseLongOrDefault(array[1], 0L);
            }
        }

        return Tuples.of(versionCode, time);
    }

    public void setLastCheckUpdate(int versionCode, long time) {
        String value = versionCode + "," + time;
        mPrefs.edit().putString(KEY_LAST_CHECK_UPDATE, value).commit();
    }

    public long getLastCheckEmotion() {
        // 0 until a time is stored, as is the music check time below.
        return mPrefs.getLong(KEY_LAST_CHECK_EMOTION, 0);
    }

    public void setLastCheckEmotion(long checkEmotion) {
        mPrefs.edit().putLong(KEY_LAST_CHECK_EMOTION, checkEmotion).commit();
    }

    public long getLastCheckMusic() {
        return mPrefs.getLong(KEY_LAST_CHECK_MUSIC, 0);
    }

    public void setLastCheckMusic(long checkMusic) {
        mPrefs.edit().putLong(KEY_LAST_CHECK_MUSIC, checkMusic).commit();
    }

    public boolean isReportEnable() {
        // Reporting stays off until enabled.
        return mPrefs.getBoolean(KEY_REPORT_ENABLE, false);
    }

    public void setReportEnable(boolean enable) {
        mPrefs.edit().putBoolean(KEY_REPORT_ENABLE, enable).commit();
    }

    public boolean isFirstLaunch() {
        // Reads true until setFirstLaunch(false) has been stored.
        return mPrefs.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean isFirstLaunch) {
        mPrefs.edit().putBoolean(KEY_FIRST_LAUNCH, isFirstLaunch).commit();
    }

    public int getSensitivewordVersion() {
        // 0 until a version is stored.
        return mPrefs.getInt(KEY_SENSITIVEWORD_VERSION, 0);
    }

    public void setSensitivewordVersion(int version) {
        mPrefs.edit().putInt(KEY_SENSITIVEWORD_VERSION, version).commit();
    }
}
