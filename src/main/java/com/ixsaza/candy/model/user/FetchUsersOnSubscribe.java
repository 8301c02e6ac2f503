/*
 * Runs when the fetch observable is subscribed. Holders are mapped to id arrays, grouped 20 at a
 * time and flattened into id lists. Each list is handed on the main thread to fetchUserInfos,
 * which issues one request per group. Each request gets its own FetchUsersCallback, and all of
 * them share this object's pendingBatches counter and the repository's cache. The pipeline's
 * subscription is kept in the repository so that release() can cancel it.
 */
package com.ixsaza.candy.model.user;

import com.ixsaza.framework.utils.CollectionUtils;

import app.di.CoreManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import scheduler.MainThreadScheduler;
import tuple.Tuples.Pair;

/**
 * Emits one pair of holders and fetched infos for each batch of 20 holders. If the repository is
 * released or the holder list is empty, it emits null and then completes.
 */
class FetchUsersOnSubscribe implements Observable.OnSubscribe<Pair<List<? extends UserIdsHolder>, List<UserInfo>>> {
    final UserInfoRepository repository;

    final List userIds;
    final boolean firstFlag;
    final boolean secondFlag;
    /**
     * Batches of the current fetch that have not answered yet; the last one completes.
     */
    int pendingBatches;
    
    FetchUsersOnSubscribe(UserInfoRepository repository, List userIds, boolean firstFlag, boolean secondFlag) {
        this.repository = repository;
        this.userIds = userIds;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }
    
    @Override
    public void call(final Subscriber<? super Pair<List<? extends UserIdsHolder>, List<UserInfo>>> subscriber) {
        // This is checked before touching subscriptions because release() sets that field to null.
        if (repository.released) {
            subscriber.onNext(null);
            subscriber.onCompleted();
        } else if (CollectionUtils.isEmpty(userIds)) {
            subscriber.onNext(null);
            subscriber.onCompleted();
        } else {
            // 每 20 组用户 ID 合并为一批，展开后再请求用户信息
            pendingBatches = (userIds.size() + 19) / 20;
            // The batch count matches the groups from buffer(20): 45 holders give (45 + 19) / 20 =
            // 3, for groups of 20, 20 and 5.
            repository.subscriptions.add(Observable.from(userIds)
                    .map(UserIdsExtractor.getInstance())
                    .buffer(20)
                    .map(UserIdsFlattener.getInstance())
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(FetchUsersAction.create(this, firstFlag, secondFlag, subscriber, userIds)));
        }
    }

    static Long[] extractIds(UserIdsHolder idsHolder) {
        return idsHolder.getUserIds();
    }

    static List flattenIds(List<Long[]> groupedIds) {
        List<Long> ids = new ArrayList<>();
        for (Long[] idGroup : groupedIds) {
            // Null or empty arrays are skipped, so [[1, 2], null, [], [3]] flattens to [1, 2, 3].
            if (idGroup != null && idGroup.length > 0) {
                for (Long id : idGroup) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    final void fetchUserInfos(boolean fetchDetail, boolean ignoreCache, Subscriber subscriber, List usersIdsHolders, List paramIds) {
        List<Long> ids = paramIds;
        // UserRepository is looked up again for every batch, and the ids are one group's flattened
        // list, not the full holder set.
        UserRepository userRepository = CoreManager.get(UserRepository.class);
        userRepository.fetchUserInfoList(ids, fetchDetail, ignoreCache, new FetchUsersCallback(this, subscriber, usersIdsHolders));
    }
}
