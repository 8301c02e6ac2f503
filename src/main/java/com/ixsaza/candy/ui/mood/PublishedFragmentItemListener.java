/*
 * Routes HeaderAdapter item clicks to XQPublisedFragment.handleItemClick, passing the adapter,
 * ViewHolder and position through unchanged. The fragment, not this class, decides what a click
 * does. Instances come only from of().
 */
package com.ixsaza.candy.ui.mood;

import android.support.v7.widget.RecyclerView;

import adapters.HeaderAdapter;

final class PublishedFragmentItemListener implements HeaderAdapter.BindListener {
  private final XQPublisedFragment target;

  private PublishedFragmentItemListener(XQPublisedFragment target) {
    this.target = target;
  }

  @Override public void onItemClick(adapters.HeaderAdapter adapter, RecyclerView.ViewHolder holder,
      int position) {
    target.handleItemClick(adapter, holder, position);
  }

  public static HeaderAdapter.BindListener of(XQPublisedFragment target) {
    return new PublishedFragmentItemListener(target);
  }
}
