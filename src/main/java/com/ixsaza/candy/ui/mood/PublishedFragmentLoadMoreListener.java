/*
 * Adapts XQPublisedFragment to the cptr library's OnLoadMoreListener. Each loadMore() call is
 * passed on to the fragment's loadMoreData, with no other logic here.
 */
package com.ixsaza.candy.ui.mood;

final class PublishedFragmentLoadMoreListener implements com.chanven.lib.cptr.loadmore.OnLoadMoreListener {
  private final XQPublisedFragment target;

  private PublishedFragmentLoadMoreListener(XQPublisedFragment target) {
    this.target = target;
  }

  @Override public void loadMore() {
    target.loadMoreData();
  }

  public static com.chanven.lib.cptr.loadmore.OnLoadMoreListener of(XQPublisedFragment target) {
    return new PublishedFragmentLoadMoreListener(target);
  }
}
