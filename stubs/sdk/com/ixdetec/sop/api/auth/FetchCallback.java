// Stand-in for the sticker SDK's access-token callback (not in the tree).
package com.ixdetec.sop.api.auth;

public interface FetchCallback {
    void onToken(String token);

    void onError(Throwable e);
}
