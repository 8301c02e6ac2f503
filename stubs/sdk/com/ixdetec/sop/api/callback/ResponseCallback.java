// Stand-in for the sticker SDK's response callback (not in the tree).
package com.ixdetec.sop.api.callback;

import com.ixdetec.sop.api.models.ApiResponse;

public interface ResponseCallback<T> {
    void onResponse(ApiResponse<T> response);

    void onError(Throwable e);
}
