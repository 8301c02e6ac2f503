/*
 * Stand-in for the Wechat platform of ShareSDK (cn.sharesdk), a sign-in and share service not reachable
 * from this build. See Platform.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
