/*
 * Click listener that calls onLoadMore on its XQPublisedFragment with the clicked view for every
 * click it receives. The private constructor means instances are created only via of().
 */
package com.ixsaza.candy.ui.mood;

import android.view.View;

final class PublishedFragmentClickListener implements View.OnClickListener {
  private final XQPublisedFragment target;

  private PublishedFragmentClickListener(XQPublisedFragment target) {
    this.target = target;
  }

  @Override public void onClick(View view) {
    target.onLoadMore(view);
  }

  public static View.OnClickListener of(XQPublisedFragment target) {
    return new PublishedFragmentClickListener(target);
  }
}
