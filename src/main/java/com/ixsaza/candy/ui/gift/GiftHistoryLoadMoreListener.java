/*
 * Connects the list's load-more trigger to GiftHistoryFragment, so each time the list asks for
 * another page, the fragment's own loadMore runs.
 */
package com.ixsaza.candy.ui.gift;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

final class GiftHistoryLoadMoreListener implements OnLoadMoreListener {
    private final GiftHistoryFragment fragment;

    private GiftHistoryLoadMoreListener(GiftHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public static OnLoadMoreListener of(GiftHistoryFragment fragment) {
        return new GiftHistoryLoadMoreListener(fragment);
    }

    private static OnLoadMoreListener wrap(GiftHistoryFragment fragment) {
        return new GiftHistoryLoadMoreListener(fragment);
    }

    @Override
    public void loadMore() {
        this.fragment.loadMore();
    }
}
