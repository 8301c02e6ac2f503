// Stand-in for the sticker SDK's typed result callback (not in the tree).
package com.ixdetec.sop.api.auth;

import com.ixdetec.sop.api.models.ApiResponse;

public interface ResultCallback<T> {
    void onSuccess(ApiResponse<T> response);

    void onError(Throwable e);
}
