package com.ixsaza.candy.model.update;

/**
 * The res host's version/1 answer, read by Gson, e.g.
 * {"code":12,"version":"1.2.0","text":"...","url":"http://.../candy.apk","md5":"...","minCode":10}.
 * url is where the APK is downloaded from, md5 its hash; installed versions below minCode must
 * update.
 */
public class UpdateInfo {
    private int code;
    private String version;
    private String text;
    private String url;
    private String md5;
    private int minCode;

    public int getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * True when the installed versionCode is below minCode.
     */
    public boolean shouldForceUpdate(int versionCode) {
        return versionCode < minCode;
    }

    @Override
    public String toString() {
        return "UpdateInfo{code=" + code + ", version=" + version + ", url=" + url + ", md5=" + md5 + ", minCode=" + minCode + "}";
    }
}
