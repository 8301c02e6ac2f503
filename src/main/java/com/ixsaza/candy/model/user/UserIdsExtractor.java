/*
 * Stateless singleton mapper used as the first pipeline step; it turns each UserIdsHolder into its
 * Long[] of user ids through extractIds.
 */
package com.ixsaza.candy.model.user;

import rx.functions.Func1;

final class UserIdsExtractor implements Func1 {

    private static final UserIdsExtractor INSTANCE = new UserIdsExtractor();

    private UserIdsExtractor() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object userIdsHolder) {
        return FetchUsersOnSubscribe.extractIds((UserIdsHolder) userIdsHolder);
    }
}
