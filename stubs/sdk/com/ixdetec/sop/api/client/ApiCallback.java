// Stand-in for the sticker SDK's typed API callback (not in the tree).
package com.ixdetec.sop.api.client;

import com.ixdetec.sop.api.models.ApiResponse;

public interface ApiCallback<T> {
    void onResponse(ApiResponse<T> response);

    void onFailure(Throwable e);
}
