/*
 * Per-request socket hooks: readiness, error delivery (onError may rethrow a PMError), current
 * retry count and current timeout.
 */
package com.ixsaza.candy.model.socketchannel;

import com.ixsaza.candy.model.error.PMError;

public interface SocketCallback {

    boolean isReady();

    void onError(PMError error) throws PMError;

    int getCurrentRetryCount();

    int getCurrentTimeout();

}
