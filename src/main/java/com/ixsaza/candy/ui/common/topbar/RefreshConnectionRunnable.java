/*
 * A Runnable holding one Topbar that onVisibilityChanged posts with a 2000 ms delay, so the
 * connection banner is refreshed after a connect attempt has had time to start.
 */
package com.ixsaza.candy.ui.common.topbar;

final class RefreshConnectionRunnable implements Runnable {
    private final Topbar topbar;

    private RefreshConnectionRunnable(Topbar topbar) {
        this.topbar = topbar;
    }

    public static Runnable create(Topbar topbar) {
        return new RefreshConnectionRunnable(topbar);
    }

    @Override
    public void run() {
        topbar.refreshConnectionViewDeferred();
    }
}
