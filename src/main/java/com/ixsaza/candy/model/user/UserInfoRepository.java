/*
 * Keeps an in-memory cache of user infos by uid and starts the remote fetches that fill it.
 * fetchUsers builds a lazy observable whose subscribe step batches holders and writes every answer
 * into the cache, while the get methods only read the cache and never fetch. observeUsers wraps
 * fetchUsers for a single holder. release() cancels the tracked subscriptions and marks the
 * repository, so later fetches emit null and complete at once.
 */
package com.ixsaza.candy.model.user;

import app.cache.CacheFactory;
import app.cache.KeyValueCache;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import tuple.Tuples;
import tuple.Tuples.Pair;

public class UserInfoRepository {

    KeyValueCache<Long, UserInfo> cache;
    /**
     * Holds live fetch subscriptions and becomes null after release(), so callers check it before
     * adding.
     */
    CompositeSubscription subscriptions;
    /**
     * FetchUsersOnSubscribe reads this to answer new fetches with a null emission instead of a
     * request.
     */
    boolean released;

    public UserInfoRepository() {
        cache = CacheFactory.create();
        subscriptions = new CompositeSubscription();
    }

    public void release() {
        // 释放字段
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions.clear();
            subscriptions = null;
        }
        released = true;
    }

    public void clearCache() {
        cache.clear();
    }

    // 值在内存里
    public List<UserInfo> getUsers(UserIdsHolder idsHolder) {
        Long[] userIds = idsHolder.getUserIds();
        List<UserInfo> ret = null;
        // Returns null, not an empty list, when the holder has no ids; cache misses are skipped,
        // so ids [1, 2, 3] with only 2 cached give a one-element list.
        if (userIds != null && userIds.length > 0) {
            ret = new ArrayList<>();
            for (Long userId : userIds) {
                UserInfo userInfo = cache.get(userId);
                if (userInfo != null) {
                    ret.add(userInfo);
                }
            }
        }
        return ret;
    }

    // 值在内存里
    public UserInfo getFirstUser(UserIdsHolder idsHolder) {
        Long[] userIds = idsHolder.getUserIds();
        if (userIds != null && userIds.length > 0) {
            // Only the first id is looked up; a miss returns null, just as an empty id array does.
            return cache.get(userIds[0]);
        }
        return null;
    }
    
	public UserInfo getUserById(long userId) {
		return cache.get(userId);
	}

    /**
     * 获取用户信息
     */
    public Observable<Pair<UserIdsHolder, ArrayList<UserInfo>>> observeUsers(
            final UserIdsHolder userIdsHolder,
            final boolean fetchDetail,
            final boolean ignoreCache) {

        return Observable.<Pair<UserIdsHolder, ArrayList<UserInfo>>> create(new Observable.OnSubscribe<Pair<UserIdsHolder, ArrayList<UserInfo>>>() {
            @Override
            public void call(final Subscriber<? super Pair<UserIdsHolder, ArrayList<UserInfo>>> subscriber) {
                // The single holder is wrapped in a list so the batching fetch can be reused; with
                // one holder there is at most one batch, and so at most one pair.
                List<UserIdsHolder> userIdsHolderList = new ArrayList<>();
                userIdsHolderList.add(userIdsHolder);
                Subscription subscription =
                        fetchUsers(userIdsHolderList, fetchDetail, ignoreCache).subscribe(new Observer<Pair<List<? extends UserIdsHolder>, List<UserInfo>>>() {

                            void handleUsers(Pair<List<? extends UserIdsHolder>, List<UserInfo>> usersPair) {
                                // A null pair comes from a released repository or an empty holder
                                // list, and it is turned into an empty user list.
                                if (usersPair == null) {
                                    subscriber.onNext(Tuples.of(userIdsHolder, new ArrayList<UserInfo>()));
                                } else {
                                    // The infos are copied because the declared output type needs
                                    // an ArrayList, while the pair carries a plain List.
                                    ArrayList<UserInfo> users = new ArrayList<>(usersPair.second);

                                    subscriber.onNext(Tuples.of(userIdsHolder, users));
                                }
                            }

                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(Pair<List<? extends UserIdsHolder>, List<UserInfo>> usersPair) {
                                handleUsers(usersPair);
                            }
                        });
                // After release() the field is null, so the subscription is not tracked for
                // cancellation.
                if (subscriptions != null) {
                    subscriptions.add(subscription);
                }
            }
        });
    }

    // 获取多个用户信息
    public Observable<Pair<List<? extends UserIdsHolder>, List<UserInfo>>> fetchUsers(
            List<? extends UserIdsHolder> userIdsHolders,
            final boolean fetchDetail,
            final boolean ignoreCache) {

        // Nothing is requested until subscription; each subscribe runs FetchUsersOnSubscribe.call
        // again and resets its batch counter.
        return Observable.create(new FetchUsersOnSubscribe(this, userIdsHolders, fetchDetail, ignoreCache));
    }
}
