/*
 * A single shared click listener with no state that passes each click to Topbar.retryOnClick,
 * which asks the socket channel to connect; showLinkdDisconnectedView attaches it when the channel
 * is connected but not logged in.
 */
package com.ixsaza.candy.ui.common.topbar;

import android.view.View;

final class LinkdRetryListener implements View.OnClickListener {

    private static final LinkdRetryListener INSTANCE = new LinkdRetryListener();

    private LinkdRetryListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        Topbar.retryOnClick(v);
    }

}
