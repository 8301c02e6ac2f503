/*
 * Stand-in for WXMediaMessage of ShareSDK's wechat utils (cn.sharesdk), not served to this build:
 * a message WeChat hands to the app, with its media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    /** A kind of media a message carries. */
    public interface IMediaObject {
    }
}
