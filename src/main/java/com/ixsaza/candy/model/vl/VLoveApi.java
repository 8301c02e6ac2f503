/*
 * Declares the love model's public operations: starting, stopping and checking the match, reading
 * the current pair, and asynchronous server requests for a break-up and for the user's own pair.
 */
package com.ixsaza.candy.model.vl;

import app.callback.ResultCallback;
import app.model.base.ModelContract;
import com.ixsaza.candy.model.protobuf.Protocol;

/**
 * 恋爱
 */
public interface VLoveApi extends ModelContract {

    boolean isMatching();

    void startMatch();

    void stopMatch();

    VLovePeer getCurrentPeer();

    boolean hasLove();

    void requestLoveBye(long loveId, ResultCallback<Void> callback);

    void requestMyLove(ResultCallback<Protocol.LoveInfo> callback);
}
