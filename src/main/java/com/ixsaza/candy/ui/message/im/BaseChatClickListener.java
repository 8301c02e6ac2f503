/*
 * Turns a view click into a call to the owning chat fragment's onRefreshClick, passing the clicked
 * view through; instances come only from create.
 */
package com.ixsaza.candy.ui.message.im;

import android.view.View;

final class BaseChatClickListener implements View.OnClickListener {
    private final BaseChatFragment fragment;

    private BaseChatClickListener(BaseChatFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BaseChatFragment fragment) {
        return new BaseChatClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onRefreshClick(view);
    }
}
