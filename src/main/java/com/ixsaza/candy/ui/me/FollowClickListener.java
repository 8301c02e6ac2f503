/*
 * Adapts a FollowFragment to a View.OnClickListener, passing each click and its view to the
 * fragment's scheduleRefresh; the private constructor leaves the static of factory as the way to
 * build one.
 */
package com.ixsaza.candy.ui.me;

import android.view.View;

final class FollowClickListener implements View.OnClickListener {
    private final FollowFragment fragment;

    private FollowClickListener(FollowFragment followFragment) {
        this.fragment = followFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.scheduleRefresh(view);
    }

    public static View.OnClickListener of(FollowFragment followFragment) {
        return new FollowClickListener(followFragment);
    }
}
