/*
 * Stand-in for WXAppExtendObject of ShareSDK's wechat utils (cn.sharesdk), not served to this
 * build: app-defined media, whose extInfo the app reads.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
