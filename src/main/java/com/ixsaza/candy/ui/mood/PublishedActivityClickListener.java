/*
 * Click listener tied to one XQPublisedActivity that forwards every click to its onBackClick with
 * the clicked view. The private constructor leaves of() as the only way to create it.
 */
package com.ixsaza.candy.ui.mood;

import android.view.View;

final class PublishedActivityClickListener implements View.OnClickListener {
  private final XQPublisedActivity target;

  private PublishedActivityClickListener(XQPublisedActivity target) {
    this.target = target;
  }

  @Override public void onClick(View view) {
    target.onBackClick(view);
  }

  public static View.OnClickListener of(XQPublisedActivity target) {
    return new PublishedActivityClickListener(target);
  }
}
