/*
 * An RxJava Action1 that passes each emitted List to the fragment's onHistoryLoaded, together with
 * a boolean fixed at create time. The same flag goes with every emission, so the fragment can tell
 * which subscription produced each result.
 */
package com.ixsaza.candy.ui.message.im;

import java.util.List;

import rx.functions.Action1;

final class ChatMessagesFlagCallback implements Action1 {
    private final BaseChatFragment fragment;
    private final boolean flag;

    private ChatMessagesFlagCallback(BaseChatFragment fragment, boolean flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    public static Action1 create(BaseChatFragment fragment, boolean flag) {
        return new ChatMessagesFlagCallback(fragment, flag);
    }

    @Override
    public void call(Object value) {
        fragment.onHistoryLoaded(flag, (List) value);
    }
}
