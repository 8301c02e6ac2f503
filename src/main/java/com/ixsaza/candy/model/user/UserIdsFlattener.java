package com.ixsaza.candy.model.user;

import functions.Mapper;

import java.util.List;

/**
 * Stateless singleton that turns a list of id arrays into one flat id list through flattenIds.
 */
final class UserIdsFlattener implements Mapper {

    private static final UserIdsFlattener INSTANCE = new UserIdsFlattener();

    private UserIdsFlattener() {
    }

    public static Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object list) {
        return FetchUsersOnSubscribe.flattenIds((List<Long[]>) list);
    }
}
