/*
 * Stand-in for ShareSDK (cn.sharesdk), a sign-in and share service not reachable from this build:
 * start and stop, timeouts, and the platforms by name (one instance of each, kept from the first
 * request until stopSDK).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();
    private static int readTimeout;
    private static int connTimeout;

    public static synchronized void initSDK(Context context) {
    }

    public static synchronized void stopSDK(Context context) {
        platforms.clear();
    }

    public static void stopSDK() {
        stopSDK(null);
    }

    public static synchronized void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public static synchronized void setConnTimeout(int timeout) {
        connTimeout = timeout;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    /** The platform of that name, or null for a name no platform has. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
