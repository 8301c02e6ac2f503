// Stand-in for the sticker SDK's third-party token callback (not in the tree).
package com.ixdetec.sop.api.auth;

public interface PlatformTokenCallback {
    void onToken(String token, String appId);

    void onError(Throwable e);
}
