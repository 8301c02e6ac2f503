/*
 * A click listener tied to one TabLayoutTopbar that forwards every click, with the clicked view,
 * to that topbar's onBackClick method; instances come only from the create factory.
 */
package com.ixsaza.candy.ui.common.topbar;

import android.view.View;

final class TabLayoutTopbarClickListener implements View.OnClickListener {
    private final TabLayoutTopbar topbar;

    private TabLayoutTopbarClickListener(TabLayoutTopbar topbar) {
        this.topbar = topbar;
    }

    public static View.OnClickListener create(TabLayoutTopbar topbar) {
        return new TabLayoutTopbarClickListener(topbar);
    }

    @Override
    public void onClick(View view) {
        topbar.onBackClick(view);
    }
}
