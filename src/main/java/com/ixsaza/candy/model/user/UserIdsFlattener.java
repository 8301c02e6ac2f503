/*
 * Stateless singleton mapper applied after buffer(20); it turns each group of id arrays into one
 * flat List<Long> through flattenIds.
 */
package com.ixsaza.candy.model.user;

import rx.functions.Func1;

import java.util.List;

final class UserIdsFlattener implements Func1 {

    private static final UserIdsFlattener INSTANCE = new UserIdsFlattener();

    private UserIdsFlattener() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object list) {
        return FetchUsersOnSubscribe.flattenIds((List<Long[]>) list);
    }
}
