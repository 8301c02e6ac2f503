/*
 * Holds process-wide SDK settings in static fields: the API client built by init from the app key
 * and secret, plus user, device and network details set and read through plain accessors. Nothing
 * is validated or defaulted beyond the host, so each getter returns null until its setter or init
 * runs.
 */
package emoji;

import com.ixdetec.sop.api.client.ApiClient;

public class SdkConfig {

    /**
     * Host of the base address passed to ApiClient by init; the system property candy.server.host,
     * when set, replaces it.
     */
    private static String host = "api.example";

    /**
     * Null until init runs; each init call replaces it with a new client.
     */
    private static ApiClient client;

    private static String appKey;
    private static String appSecret;

    private static String channel;// 渠道号
    private static String userAgent;
    private static String deviceId;
    private static String userId;// 用户Id
    private static String imei;

    private static String deviceModel;// 设备型号
    private static String language;// 语言
    private static String networkType;// 网络类型
    private static String screenSize;

    public static void init(String key, String secret) {
        client = new ApiClient("http://" + System.getProperty("candy.server.host", host) + "/api", key, secret);
        setAppKey(key);
        setAppSecret(secret);
    }

    public static ApiClient getClient() {
        return client;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setChannel(String id) {
        channel = id;
    }

    public static void setUserAgent(String ua) {
        // Prefixes Android with no separator, so 9.0 becomes Android9.0.
        userAgent = "Android" + ua;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static void setDeviceModel(String deviceModel) {
        SdkConfig.deviceModel = deviceModel;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String language) {
        SdkConfig.language = language;
    }

    public static String getNetworkType() {
        return networkType;
    }

    public static void setNetworkType(String networkType) {
        SdkConfig.networkType = networkType;
    }

    public static String getScreenSize() {
        return screenSize;
    }

    public static void setScreenSize(String screenSize) {
        SdkConfig.screenSize = screenSize;
    }

    public static void setDeviceId(String deviceId) {
        SdkConfig.deviceId = deviceId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setAppKey(String appKey) {
        SdkConfig.appKey = appKey;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppSecret(String appSecret) {
        SdkConfig.appSecret = appSecret;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setImei(String imei) {
        SdkConfig.imei = imei;
    }

    public static String getImei() {
        return imei;
    }

}
