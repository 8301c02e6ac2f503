/*
 * Handles the answer to one batch request: the infos go into the repository cache, then onto the
 * shared subscriber, and the shared pendingBatches counter decides when to complete.
 */
package com.ixsaza.candy.model.user;

import app.callback.ResultCallback;

import com.ixsaza.candy.model.error.PMError;

import java.util.List;

import rx.Subscriber;
import tuple.Tuples;
import tuple.Tuples.Pair;

/**
 * Caches every returned info by uid, then emits one pair for its batch; the last batch to answer
 * completes.
 */
class FetchUsersCallback implements ResultCallback<List<UserInfo>> {

    final FetchUsersOnSubscribe owner;
    final Subscriber subscriber;
    final List userIds;

    FetchUsersCallback(FetchUsersOnSubscribe owner, Subscriber subscriber, List usersIdsHolders) {
        this.owner = owner;
        this.subscriber = subscriber;
        this.userIds = usersIdsHolders;
    }

    @Override
    public void onSuccess(List<UserInfo> userInfoList) {
            for (UserInfo userInfo : userInfoList) {
                // Caching happens before the unsubscribe check, so infos are kept even when nobody
                // is listening any more.
                owner.repository.cache.put(userInfo.getUid(), userInfo);
            }
            if (!subscriber.isUnsubscribed()) {
                // The pair holds the whole holder list given at subscription, not only this
                // batch's holders; for example, 45 holders yield three pairs that share that same
                // list.
                Pair<List<? extends UserIdsHolder>, List<UserInfo>> usersPair
                        = Tuples.of(userIds, userInfoList);
                subscriber.onNext(usersPair);
                if (--owner.pendingBatches == 0) {
                    subscriber.onCompleted();
                }
            }
    }

    @Override
    public void onFailure(int errorcode, String errormsg) {
        if (!subscriber.isUnsubscribed()) {
            // Every failure becomes a PMError with a fixed message, and the code and message from
            // the callback are dropped.
            subscriber.onError(new PMError("未知错误"));
        }
    }
}
