package com.ixsaza.candy.model.comfig;

import com.ixsaza.framework.utils.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ServerUrls {

    /** 服务端域名 */
    private static final String GATE_HOST = "gate.service.example";
    private static final String WGATE_HOST = "wgate.service.example";
    private static final String OAUTH_HOST = "oauth.service.example";
    private static final String RES_HOST = "res.service.example";

    /** 服务端端口 */
    private static final int GATE_PORT = 81;
    private static final int WGATE_PORT = 82;
    private static final int OAUTH_PORT = 83;
    private static final int RES_PORT = 90;

    private static final String PROTOCOL_PATH = "public/protocol/protocol.html";

    private static final String VERSION_PATH = "version/1";

    private static final String BACKGROUND_PATH = "background";

    /** QQ验证地址 */
    private static final String QQ_AUTH_PATH = "qqauth/";
    /** QQ绑定 */
    private static final String QQ_BIND_PATH = "qqbind/";
    /** QQ空表单 */
    private static final String QQ_BLANK_PATH = "qqblank/";
    /** 图像上传 */
    private static final String IMAGE_UPLOAD_PATH = "imageupload";
    /** 图像地址 */
    private static final String IMAGE_PATH = "image";

    private static final String RANDOM_NICKNAME_PATH = "nickname/random";

    private static final String EMOJI_JSON_PATH = "public/emoj/emoj.json";

    private static final String MUSIC_JSON_PATH = "public/music/music.json";

    private static final String EMOJI_ZIP_PATH = "public/emoj/emoj.zip";

    private static final String MUSIC_PATH = "public/music/";

    private static final String AVATAR_PATH = "public/avata/";

    private static final String DIAMOND_EXCHANGE_PATH = "public/yunying/duihuan.html";

    /**
     * Returns only the host name, with no scheme or port; callers pair it with getGatePort.
     */
    public static String getGateHost() {
        return host(GATE_HOST);
    }

    public static int getResPort() {
        return RES_PORT;
    }

    public static int getGatePort() {
        return GATE_PORT;
    }

    public static final String getWebSocketUrl() {
        return "ws://" + buildHostUrl(WGATE_HOST, WGATE_PORT) + "bar";
    }

    public static final String getProtocolUrl() {
        return buildHttpUrl(RES_HOST, RES_PORT) + PROTOCOL_PATH;
    }

    public static final String getQqAuthUrl(String appKey, String accessToken, long expires) {
        return buildHttpUrl(OAUTH_HOST, OAUTH_PORT) + QQ_AUTH_PATH + appKey + "/" + accessToken + "/" + expires;
    }

    public static final String getQqBindUrl(String appKey, String accessToken, long uin, long expires, String nickname, long gender, String avatar) {
        // Segments follow in this fixed order: appKey, token, uin, expires, nickname, gender,
        // avatar, each separated by "/".
        return buildHttpUrl(OAUTH_HOST, OAUTH_PORT) + QQ_BIND_PATH + appKey + "/" + accessToken + "/" + uin + "/" + expires + "/" + nickname + "/" + gender + "/" + avatar;
    }

    public static final String getQqBlankUrl(String userId) {
        return buildHttpUrl(OAUTH_HOST, OAUTH_PORT) + QQ_BLANK_PATH + userId;
    }

    public static final String getRandomNicknameUrl() {
        return buildHttpUrl(OAUTH_HOST, OAUTH_PORT) + RANDOM_NICKNAME_PATH;
    }

    public static final String getEmojiJsonUrl() {
        return buildHttpUrl(RES_HOST, RES_PORT) + EMOJI_JSON_PATH;
    }

    public static final String getEmojiZipUrl() {
        return buildHttpUrl(RES_HOST, RES_PORT) + EMOJI_ZIP_PATH;
    }

    public static final String getMusicJsonUrl() {
        return buildHttpUrl(RES_HOST, RES_PORT) + MUSIC_JSON_PATH;
    }

    public static final String getMusicZipUrl(String musicName) {
        // For musicName "rain" this ends in "/public/music/rain.zip".
        return buildHttpUrl(RES_HOST, RES_PORT) + MUSIC_PATH + musicName + ".zip";
    }

    public static final String getResUrl(String musicPath) {
        // The path follows the base URL's trailing slash, so a path that starts with "/" produces
        // a double slash.
        return buildHttpUrl(RES_HOST, RES_PORT) + musicPath;
    }

    public static final String getImageUploadUrl() {
        return buildHttpUrl(RES_HOST, RES_PORT) + IMAGE_UPLOAD_PATH;
    }

    public static final String getImageUrl(String imageId, int size) {
        return !CollectionUtils.isEmpty(imageId) ? (buildHttpUrl(RES_HOST, RES_PORT) + IMAGE_PATH + "/" + imageId + "/" + size) : null;
    }

    public static final String getSizedImageUrl(String imageId, int size) {
        return !CollectionUtils.isEmpty(imageId) ? (buildHttpUrl(RES_HOST, RES_PORT) + IMAGE_PATH + "/" + imageId + "/" + size) : null;
    }

    public static final String getAvatarUrl(String userId) {
        // A null or empty user id gives null; otherwise the avatar is the user id plus ".jpg"
        // under public/avata/.
        return !CollectionUtils.isEmpty(userId) ? (buildHttpUrl(RES_HOST, RES_PORT) + AVATAR_PATH + userId + ".jpg") : null;
    }

    public static final String getVersionUrl() {
        return buildHttpUrl(RES_HOST, RES_PORT) + VERSION_PATH;
    }

    public static final String getBackgroundUrl() {
        return buildHttpUrl(RES_HOST, RES_PORT) + BACKGROUND_PATH;
    }

    public static final String getDiamondExchangeUrl(long diamondCount) {
        // The count is sent as the diamond query parameter, for example "?diamond=50".
        return buildHttpUrl(RES_HOST, RES_PORT) + DIAMOND_EXCHANGE_PATH + "?diamond=" + diamondCount;
    }

    public static final String getLogUploadUrl(long uin, String license) {
        String url = null;
        try {
            // A negative uin is sent as 0, so -5 produces "logupload/0/" followed by the license.
            if (uin < 0) {
                uin = 0;
            }
            // The license is form-encoded, so "a b/c" becomes "a+b%2Fc"; the method returns null
            // only if the encoding call throws.
            String encodeLicense = URLEncoder.encode(license, "utf-8");
            url = buildHttpUrl(RES_HOST, RES_PORT) + "logupload/" + uin + "/" + encodeLicense;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    private static final String buildHttpUrl(String host, int port) {
        // Every base URL ends in "/", which is why the path constants have no leading slash.
        return "http://" + host(host) + ":" + port + "/";
    }

    private static final String buildHostUrl(String host, int port) {
        // Same form as buildHttpUrl but without a scheme, so the caller adds one.
        return host(host) + ":" + port + "/";
    }

    /** The system property candy.server.host, when set, replaces every host name (the replacement server on this machine). */
    private static String host(String host) {
        return System.getProperty("candy.server.host", host);
    }
}
