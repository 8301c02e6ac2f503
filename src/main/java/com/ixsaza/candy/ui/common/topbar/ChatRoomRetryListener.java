/*
 * A single shared click listener with no state that passes each click, with its view, to the
 * static ChatRoomTopbar.reconnectOnClick, so every view can reuse one instance.
 */
package com.ixsaza.candy.ui.common.topbar;

import android.view.View;

final class ChatRoomRetryListener implements View.OnClickListener {

    private static final ChatRoomRetryListener INSTANCE = new ChatRoomRetryListener();

    private ChatRoomRetryListener() {

    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        ChatRoomTopbar.reconnectOnClick(v);

    }

}
