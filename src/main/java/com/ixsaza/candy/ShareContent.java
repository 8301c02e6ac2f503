package com.ixsaza.candy;

import android.content.Context;

/**
 * What ShareSDKModel.showShare hands to the one-key share screen: the texts, links and image of the
 * share, whether to share without the editor (silent), the platform to share to (null offers all)
 * and the context the screen is shown from.
 */
public class ShareContent {
    public String title;
    public String titleUrl;
    public String text;
    public String imagePath;
    public String imageUrl;
    public String url;
    public String filePath;
    public boolean silent;
    public ShareSDKModel.SharePlatform platform;
    public Context context;

    @Override
    public String toString() {
        return "ShareContent{title=" + title + ", url=" + url + ", platform=" + platform + "}";
    }
}
