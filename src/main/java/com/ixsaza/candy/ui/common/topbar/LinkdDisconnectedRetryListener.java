/*
 * A single shared click listener with no state that passes each click to
 * Topbar.onDisconnectedClick, which asks the socket channel model to connect; showDisconnectedView
 * attaches it to the connection banner.
 */
package com.ixsaza.candy.ui.common.topbar;

import android.view.View;

final class LinkdDisconnectedRetryListener implements View.OnClickListener {

    private static final LinkdDisconnectedRetryListener INSTANCE = new LinkdDisconnectedRetryListener();

    private LinkdDisconnectedRetryListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        Topbar.onDisconnectedClick(v);
    }

}
