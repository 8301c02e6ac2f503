/*
 * A Runnable whose run calls FollowFragment.startRefresh, so that call can be handed to anything
 * that takes a Runnable; obtain it through of.
 */
package com.ixsaza.candy.ui.me;

final class FollowRefreshTask implements Runnable {
    private final FollowFragment fragment;

    private FollowRefreshTask(FollowFragment followFragment) {
        this.fragment = followFragment;
    }

    @Override
    public void run() {
        this.fragment.startRefresh();
    }

    public static Runnable of(FollowFragment followFragment) {
        return new FollowRefreshTask(followFragment);
    }
}
