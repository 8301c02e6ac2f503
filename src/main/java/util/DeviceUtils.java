package util;

import android.content.Context;

import com.ixsaza.candy.AppConfig;

/**
 * What the sticker service is told about the app and the device.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The app's distribution channel. */
    public static String getChannel(Context context) {
        return AppConfig.CHANNEL;
    }

    /** The system's HTTP user agent. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "Android" : agent;
    }
}
