package com.ixsaza.candy.model.user;

import functions.Mapper;

/**
 * Stateless singleton that maps each UserIdsHolder to its id array. A null array passes through,
 * and flattenIds skips it.
 */
final class UserIdsExtractor implements Mapper {

    private static final UserIdsExtractor INSTANCE = new UserIdsExtractor();

    private UserIdsExtractor() {
    }

    public static Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object userIdsHolder) {
        return FetchUsersOnSubscribe.extractIds((UserIdsHolder) userIdsHolder);
    }
}
