/*
 * A click listener bound to a RechargeFragment that forwards every click, with the clicked view,
 * to the fragment's onBackClick.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;

final class RechargeClickListener implements android.view.View.OnClickListener {
    private final RechargeFragment fragment;

    private RechargeClickListener(final RechargeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns a new listener on each call, and each one holds its own reference to the fragment.
     */
    public static View.OnClickListener create(RechargeFragment fragment) {
        return new RechargeClickListener(fragment);
    }

    private static View.OnClickListener createPrivate(RechargeFragment fragment) {
        return new RechargeClickListener(fragment);
    }

    @Override
    public void onClick(final android.view.View view) {
        fragment.onBackClick(view);
    }
}
