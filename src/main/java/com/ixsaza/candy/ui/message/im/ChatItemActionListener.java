/*
 * Connects ChatMessageAdapter's message-click callback to the fragment, passing each clicked
 * ChatItem unchanged to openImagePreview; the static create method is the only way to build one.
 */
package com.ixsaza.candy.ui.message.im;

import chat.ChatItem;

final class ChatItemActionListener implements ChatMessageAdapter.OnMessageClickListener {
    private final BaseChatFragment fragment;

    private ChatItemActionListener(BaseChatFragment fragment) {
        this.fragment = fragment;
    }

    public static ChatMessageAdapter.OnMessageClickListener create(BaseChatFragment fragment) {
        return new ChatItemActionListener(fragment);
    }

    @Override
    public void onItemClick(ChatItem item) {
        fragment.openImagePreview(item);
    }
}
