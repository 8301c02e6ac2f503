/*
 * Stand-in for the WechatMoments platform of ShareSDK (cn.sharesdk), a sign-in and share service not reachable
 * from this build. See Platform.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
