/*
 * A click listener that sends the clicked view to IMChatFragment.onTopbarCenterClick; it holds
 * only the fragment reference and is built through create.
 */
package com.ixsaza.candy.ui.message.im;

import android.view.View;

final class IMChatClickListener implements View.OnClickListener {
    private final IMChatFragment fragment;

    private IMChatClickListener(IMChatFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(IMChatFragment fragment) {
        return new IMChatClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onTopbarCenterClick(view);
    }
}
