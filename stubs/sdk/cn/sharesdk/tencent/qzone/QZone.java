/*
 * Stand-in for the QZone platform of ShareSDK (cn.sharesdk), a sign-in and share service not reachable
 * from this build. See Platform.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
