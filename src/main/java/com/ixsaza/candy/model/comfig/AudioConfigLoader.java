package com.ixsaza.candy.model.comfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixsaza.candy.model.account.AccountInfo;

/**
 * The account's switch for loading its audio settings, kept in that account's own preferences
 * file. TicketUserPannelFragment turns it off when it opens.
 */
public class AudioConfigLoader {

    private static final String KEY_ENABLED = "audio_config_enabled";

    private final SharedPreferences prefs;

    private AudioConfigLoader(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static AudioConfigLoader init(Context context, AccountInfo account) {
        long userId = account.getUserInfo().getUid();
        return new AudioConfigLoader(context.getSharedPreferences("AudioConfig_" + userId, Context.MODE_PRIVATE));
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
