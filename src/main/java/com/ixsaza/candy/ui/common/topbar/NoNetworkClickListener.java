/*
 * A click listener holding one Topbar, because onNoNetworkRetryClick needs that topbar's context
 * to check the network or open settings; showNoNetworkView creates a fresh one each time the
 * no-network banner is shown.
 */
package com.ixsaza.candy.ui.common.topbar;

import android.view.View;

final class NoNetworkClickListener implements View.OnClickListener {
    private final Topbar topbar;

    private NoNetworkClickListener(Topbar topbar) {
        this.topbar = topbar;
    }

    public static View.OnClickListener create(Topbar topbar) {
        return new NoNetworkClickListener(topbar);
    }

    @Override
    public void onClick(View view) {
        topbar.onNoNetworkRetryClick(view);
    }
}
