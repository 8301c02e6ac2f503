/*
 * Keeps per-user state in a SharedPreferences file named from the user id, so user 42 uses
 * "User_42.ini". getInstance caches one instance and builds a new one whenever a different user id
 * is requested; the earlier user's data stays in its own file. Stored values cover six message id
 * values for IM, commend and system messages, a local sequence number, four notification flags,
 * family notice and message JSON with two family flags, two band JSON strings, a one-time gold
 * flag and the music volume. Each write commits synchronously before returning.
 */
package com.ixsaza.candy.model.comfig;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {

    private static final String KEY_GOT_IM_MSGID = "got_im_msgid";
    private static final String KEY_GOT_COMMEND_MSGID = "got_commend_msgid";
    private static final String KEY_GOT_SYSTEM_MSGID = "got_system_msgid";
    private static final String KEY_LAST_IM_MSGID = "last_im_msgid";
    private static final String KEY_LAST_COMMEND_MSGID = "last_commend_msgid";
    private static final String KEY_LAST_SYSTEM_MSGID = "last_system_msgid";

    private static final String KEY_NATIVE_MSG_SEQ = "native_msg_seq_key";

    private static final String KEY_HAS_GIFT_NOTIFY = "has_gift_notify";
    private static final String KEY_HAS_FOLLOW_NOTIFY = "has_follow_notify";
    private static final String KEY_HAS_NOTIFICATION_NOTIFY = "has_notification_notify";
    private static final String KEY_HAS_XQ_NOTIFY = "has_xq_notify";

    private static final String KEY_BAND_SENDED = "band_sended";
    private static final String KEY_BAND_RECEIVED = "band_received";

    private static final String KEY_SHOW_FIRST_ZENGSONG_GOLD = "show_first_zengsong_gold";

    private static final String KEY_MUSIC_VOLUME = "music_volume";

    private static final String KEY_FAMILY_FLAG_ONE = "family_flag_one";
    private static final String KEY_FAMILY_FLAG_TWO = "family_flag_two";
    private static final String KEY_FAMILY_NOTICE = "family_notice";
    private static final String KEY_FAMILY_MESSAGE = "family_message";

    /**
     * Holds only the most recently requested user's instance.
     */
    private static UserPrefs sInstance = null;

    private Context mContext;

    private long mUserId;
    private String mPrefsName;
    private SharedPreferences mPrefs;

    public static UserPrefs getInstance(Context context, long userId) {

        // A matching user id returns the cached instance; any other id replaces it, so switching
        // back and forth between two users builds a new instance each time, each reading the same
        // file for its id.
        if (sInstance != null && sInstance.mUserId == userId) {
            return sInstance;
        } else {
            synchronized (UserPrefs.class) {
                sInstance = new UserPrefs(context, userId);

                return sInstance;
            }
        }
    }

    @SuppressWarnings("deprecation")
	private UserPrefs(Context context, long userId) {
        mContext = context;

        mUserId = userId;

        String postfix = ".ini";
        // The file name embeds the user id, which keeps each user's values apart.
        mPrefsName = "User_" + userId + postfix;
        mPrefs = context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
    }

    public long getGotImMsgId() {
        // All six message id getters return -1 until a value has been stored.
        return mPrefs.getLong(KEY_GOT_IM_MSGID, -1);
    }

    public long getGotCommendMsgId() {
        return mPrefs.getLong(KEY_GOT_COMMEND_MSGID, -1);
    }

    public long getGotSystemMsgId() {
        return mPrefs.getLong(KEY_GOT_SYSTEM_MSGID, -1);
    }

    public long getLastImMsgId() {
        return mPrefs.getLong(KEY_LAST_IM_MSGID, -1);
    }

    public long getLastCommendMsgId() {
        return mPrefs.getLong(KEY_LAST_COMMEND_MSGID, -1);
    }

    public long getLastSystemMsgId() {
        return mPrefs.getLong(KEY_LAST_SYSTEM_MSGID, -1);
    }

    public void setGotImMsgId(long msgId) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(KEY_GOT_IM_MSGID, msgId);
        // commit() writes synchronously, the same as the chained setters further down.
        editor.commit();
    }

    public void setGotCommendMsgId(long msgId) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(KEY_GOT_COMMEND_MSGID, msgId);
        editor.commit();
    }

    public void setGotSystemMsgId(long msgId) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(KEY_GOT_SYSTEM_MSGID, msgId);
        editor.commit();
    }

    public void setLastImMsgId(long msgId) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(KEY_LAST_IM_MSGID, msgId);
        editor.commit();
    }

    public void setLastCommendMsgId(long msgId) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(KEY_LAST_COMMEND_MSGID, msgId);
        editor.commit();
    }

    public void setLastSystemMsgId(long msgId) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(KEY_LAST_SYSTEM_MSGID, msgId);
        editor.commit();
    }

    public void setNativeMsgSeq(int nativeSeq) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(KEY_NATIVE_MSG_SEQ, nativeSeq);
        editor.commit();
    }

    public int getNativeMsgSeq() {
        // 0 until a sequence number is stored.
        return mPrefs.getInt(KEY_NATIVE_MSG_SEQ, 0);
    }

    public void setHasGiftNotify(boolean hasGiftNotify) {
        mPrefs.edit().putBoolean(KEY_HAS_GIFT_NOTIFY, hasGiftNotify).commit();
    }

    public boolean hasGiftNotify() {
        // All four notification flags read false until set.
        return mPrefs.getBoolean(KEY_HAS_GIFT_NOTIFY, false);
    }

    public void setHasFollowNotify(boolean hasFollowNotify) {
        mPrefs.edit().putBoolean(KEY_HAS_FOLLOW_NOTIFY, hasFollowNotify).commit();
    }

    public boolean hasFollowNotify() {
        return mPrefs.getBoolean(KEY_HAS_FOLLOW_NOTIFY, false);
    }

    public void setHasNotificationNotify(boolean hasNotificationNotify) {
        mPrefs.edit().putBoolean(KEY_HAS_NOTIFICATION_NOTIFY, hasNotificationNotify).commit();
    }

    public boolean hasNotificationNotify() {
        return mPrefs.getBoolean(KEY_HAS_NOTIFICATION_NOTIFY, false);
    }

    public void setHasXqNotify(boolean hasXqNotify) {
        mPrefs.edit().putBoolean(KEY_HAS_XQ_NOTIFY, hasXqNotify).commit();
    }

    public boolean hasXqNotify() {
        return mPrefs.getBoolean(KEY_HAS_XQ_NOTIFY, false);
    }

    public boolean hasAnyNotify() {
        // True when at least one of the four flags is set; evaluation stops at the first true
        // flag.
        return hasGiftNotify() || hasFollowNotify() || hasNotificationNotify() || hasXqNotify();
    }

    public boolean isFamilyFlagOne() {
        // Both family flags read false until set, and clearFamilyData resets them by removing
        // their keys.
        return mPrefs.getBoolean(KEY_FAMILY_FLAG_ONE, false);
    }

    public void setFamilyFlagOne(boolean value) {
        mPrefs.edit().putBoolean(KEY_FAMILY_FLAG_ONE, value).commit();
    }

    public boolean isFamilyFlagTwo() {
        return mPrefs.getBoolean(KEY_FAMILY_FLAG_TWO, false);
    }

    public void setFamilyFlagTwo(boolean value) {
        mPrefs.edit().putBoolean(KEY_FAMILY_FLAG_TWO, value).commit();
    }

    /**
     * The last family notice (JSON with jiazuid), read back by getFamilyRecord.
     */
    public void saveFamilyNotice(String json) {
        mPrefs.edit().putString(KEY_FAMILY_NOTICE, json).commit();
    }

    public String getFamilyRecord() {
        // Returns null when nothing is saved or after either clear method has removed it.
        return mPrefs.getString(KEY_FAMILY_NOTICE, null);
    }

    public void clearFamilyRecord() {
        // Removes only the notice, leaving the family message and both flags.
        mPrefs.edit().remove(KEY_FAMILY_NOTICE).commit();
    }

    /**
     * The last family message (JSON with jiazuid and transid), read back by
     * getFamilySessionMessage.
     */
    public void saveFamilyMessage(String json) {
        mPrefs.edit().putString(KEY_FAMILY_MESSAGE, json).commit();
    }

    public String getFamilySessionMessage() {
        // Returns null when nothing is saved or after clearFamilyData.
        return mPrefs.getString(KEY_FAMILY_MESSAGE, null);
    }

    /**
     * Removes the family notice, message and both flags.
     */
    public void clearFamilyData() {
        // One commit removes all four keys together.
        mPrefs.edit().remove(KEY_FAMILY_NOTICE).remove(KEY_FAMILY_MESSAGE)
                .remove(KEY_FAMILY_FLAG_ONE).remove(KEY_FAMILY_FLAG_TWO).commit();
    }

    public void setBandSended(String json) {
        // The JSON is stored and returned as raw text and is not parsed here; both band getters
        // return null until a value is set.
        mPrefs.edit().putString(KEY_BAND_SENDED, json).commit();
    }

    public String getBandSended() {
        return mPrefs.getString(KEY_BAND_SENDED, null);
    }

    public void setBandReceived(String json) {
        mPrefs.edit().putString(KEY_BAND_RECEIVED, json).commit();
    }

    public String getBandReceived() {
        return mPrefs.getString(KEY_BAND_RECEIVED, null);
    }

    public boolean isFirstZengsongGoldShown() {
        // False until markFirstZengsongGoldShown runs; no method shown here sets it back to false.
        return mPrefs.getBoolean(KEY_SHOW_FIRST_ZENGSONG_GOLD, false);
    }

    public void markFirstZengsongGoldShown() {
        mPrefs.edit().putBoolean(KEY_SHOW_FIRST_ZENGSONG_GOLD, true).commit();
    }

    /** The room music volume, 0 to 100 (100 until set). */
    public int getMusicVolume() {
        return mPrefs.getInt(KEY_MUSIC_VOLUME, 100);
    }

    public void setMusicVolume(int volume) {
        // The volume is stored as given, without clamping.
        mPrefs.edit().putInt(KEY_MUSIC_VOLUME, volume).commit();
    }
}
