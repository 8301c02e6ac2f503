/*
 * Bridges HeaderAdapter item clicks to XQPublisedActivity. onItemClick passes the adapter, the
 * clicked ViewHolder and its position straight through, unchanged, to the activity's onItemClick,
 * which decides what the click does. Create it with of().
 */
package com.ixsaza.candy.ui.mood;

import android.support.v7.widget.RecyclerView;

import adapters.HeaderAdapter;

final class PublishedActivityItemListener implements HeaderAdapter.BindListener {
  private final XQPublisedActivity target;

  private PublishedActivityItemListener(XQPublisedActivity target) {
    this.target = target;
  }

  @Override public void onItemClick(adapters.HeaderAdapter adapter, RecyclerView.ViewHolder holder,
      int position) {
    target.onItemClick(adapter, holder, position);
  }

  public static HeaderAdapter.BindListener of(XQPublisedActivity target) {
    return new PublishedActivityItemListener(target);
  }
}
