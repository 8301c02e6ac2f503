/*
 * Forwards each HeaderAdapter bind notification to the fragment's onMessageItemClick with the same
 * adapter, holder and position, so the fragment handles every bound row; instances are built only
 * through create.
 */
package com.ixsaza.candy.ui.message.im;

import adapters.HeaderAdapter;
import android.support.v7.widget.RecyclerView;

final class ChatItemBindListener implements HeaderAdapter.BindListener {
    private final BaseChatFragment fragment;

    private ChatItemBindListener(BaseChatFragment fragment) {
        this.fragment = fragment;
    }

    public static HeaderAdapter.BindListener create(BaseChatFragment fragment) {
        return new ChatItemBindListener(fragment);
    }

    @Override
    public void onBindItem(HeaderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        fragment.onMessageItemClick(adapter, holder, position);
    }
}
