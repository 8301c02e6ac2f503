/*
 * Stand-in for PlatformActionListener of ShareSDK (cn.sharesdk), a sign-in and share service not
 * reachable from this build: how a Platform reports the end of an authorize, showUser or share.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
