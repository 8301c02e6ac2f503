/*
 * A click listener that sends the clicked view to IMChatFragment.onChatViewClick; it holds only
 * the fragment reference and is built through create.
 */
package com.ixsaza.candy.ui.message.im;

import android.view.View;

final class IMChatViewClickListener implements View.OnClickListener {
    private final IMChatFragment fragment;

    private IMChatViewClickListener(IMChatFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(IMChatFragment fragment) {
        return new IMChatViewClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onChatViewClick(view);
    }
}
