/*
 * Forwards each batch of flattened user ids from the fetch pipeline to the owning subscribe step,
 * which starts one user-info request for that batch with the captured flags, subscriber and holder
 * list.
 */
package com.ixsaza.candy.model.user;

import rx.functions.Action1;

import java.util.List;

import rx.Subscriber;

final class FetchUsersAction implements Action1 {

    private final FetchUsersOnSubscribe owner;
    private final boolean firstFlag;
    private final boolean secondFlag;
    private final Subscriber subscriber;
    private final List userIds;

    private FetchUsersAction(FetchUsersOnSubscribe owner, boolean firstFlag, boolean secondFlag, Subscriber subscriber, List userIds) {
        this.owner = owner;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.subscriber = subscriber;
        this.userIds = userIds;
    }

    public static Action1 create(
            FetchUsersOnSubscribe owner,
            boolean firstFlag, boolean secondFlag,
            Subscriber subscriber, List userIds) {
        return  new FetchUsersAction(owner, firstFlag, secondFlag, subscriber, userIds);
    }

    @Override
    public void call(Object paramIds) {
        // firstFlag lands in the fetchDetail parameter and secondFlag in ignoreCache; the
        // unchecked cast relies on the flattener upstream emitting List<Long>.
        owner.fetchUserInfos(firstFlag, secondFlag, subscriber, userIds, (List<Long>) paramIds);
    }
}
