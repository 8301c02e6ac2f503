package com.ixsaza.candy.ui.message.im;

import java.util.List;

import functions.BitmapCallback;

/**
 * Carries a flag fixed at creation and passes it unchanged with the delivered List to
 * onHistoryLoaded.
 */
final class ChatMessagesFlagCallback implements BitmapCallback {
    private final BaseChatFragment fragment;
    private final boolean flag;

    private ChatMessagesFlagCallback(BaseChatFragment fragment, boolean flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    public static BitmapCallback create(BaseChatFragment fragment, boolean flag) {
        return new ChatMessagesFlagCallback(fragment, flag);
    }

    @Override
    public void call(Object value) {
        fragment.onHistoryLoaded(flag, (List) value);
    }
}
