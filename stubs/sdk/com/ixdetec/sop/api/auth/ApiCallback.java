// Stand-in for the sticker SDK's signed-request callback (not in the tree): gets the parsed reply
// (its body still as JSON text) or the error.
package com.ixdetec.sop.api.auth;

import com.ixdetec.sop.api.models.RawResponse;

public interface ApiCallback {
    void onResponse(RawResponse response);

    void onError(Throwable e);
}
