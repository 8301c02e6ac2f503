/*
 * An RxJava Action1 that treats each emitted value as a List and appends it through the fragment's
 * appendMessages; a value that is not a List makes the cast throw ClassCastException.
 */
package com.ixsaza.candy.ui.message.im;

import java.util.List;

import rx.functions.Action1;

final class ChatMessagesCallback implements Action1 {
    private final BaseChatFragment fragment;

    private ChatMessagesCallback(BaseChatFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(BaseChatFragment fragment) {
        return new ChatMessagesCallback(fragment);
    }

    @Override
    public void call(Object value) {
        fragment.appendMessages((List) value);
    }
}
