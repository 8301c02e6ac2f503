/*
 * Stand-in for the QQ platform of ShareSDK (cn.sharesdk), a sign-in and share service not reachable
 * from this build. See Platform.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
