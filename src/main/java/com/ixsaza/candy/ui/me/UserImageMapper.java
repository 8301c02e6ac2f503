/*
 * Shared stateless Func1 that casts its input to List and returns UserImageFragment.groupIntoPages
 * applied to it; get returns the single instance.
 */
package com.ixsaza.candy.ui.me;

import rx.functions.Func1;

import java.util.List;

final class UserImageMapper implements Func1 {
    private static final UserImageMapper INSTANCE = new UserImageMapper();

    private UserImageMapper() {
    }

    @Override
    public Object call(Object obj) {
        return UserImageFragment.groupIntoPages((List) obj);
    }

    public static Func1 get() {
        return INSTANCE;
    }
}
