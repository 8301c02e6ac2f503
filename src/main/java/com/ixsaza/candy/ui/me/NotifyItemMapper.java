/*
 * Stateless RxJava Func1, shared as one instance through get, that casts its input to
 * CommentUserAdapter and returns NotifyMessageAdapter.getXqId2 applied to it.
 */
package com.ixsaza.candy.ui.me;

import rx.functions.Func1;

import mood.comment.CommentUserAdapter;

final class NotifyItemMapper implements Func1 {
    private static final NotifyItemMapper INSTANCE = new NotifyItemMapper();

    private NotifyItemMapper() {
    }

    @Override
    public Object call(Object obj) {
        return NotifyMessageAdapter.getXqId2((CommentUserAdapter) obj);
    }

    public static Func1 get() {
        return INSTANCE;
    }
}
