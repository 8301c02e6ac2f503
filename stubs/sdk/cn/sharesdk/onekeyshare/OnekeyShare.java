/*
 * Stand-in for OnekeyShare of ShareSDK (cn.sharesdk), a share service not reachable from this
 * build: collects what to share and, on show, shares it to the chosen platform, which reports the
 * error to the callback. With no platform chosen there is nothing to pick from, so the callback
 * hears a cancel.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String imagePath;
    private String imageUrl;
    private String url;
    private String filePath;
    private String text;
    private boolean silent;
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Whether to share at once, without the edit page. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform p = platform == null ? null : ShareSDK.getPlatform(context, platform);
        if (p != null) {
            p.setPlatformActionListener(callback);
            p.share(new Platform.ShareParams());
        } else if (callback != null) {
            callback.onCancel(null, Platform.ACTION_SHARE);
        }
    }
}
