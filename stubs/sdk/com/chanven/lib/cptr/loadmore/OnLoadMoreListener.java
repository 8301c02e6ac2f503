/*
 * Stand-in for loadmore.OnLoadMoreListener of chanven's pull-to-refresh library
 * (com.chanven.lib.cptr), which is not served to this build: called when the list reaches its end.
 */
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    /** The list was scrolled to its end; the owner loads and then calls loadMoreComplete(hasMore). */
    void loadMore();
}
