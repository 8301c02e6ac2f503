/*
 * Click listener tied to one XQPublisedActivity that forwards every click, with the clicked view,
 * to its onPublishClick. The private constructor leaves of() as the only way to build it.
 */
package com.ixsaza.candy.ui.mood;

import android.view.View;

final class PublishedActivityActionListener implements View.OnClickListener {
  private final XQPublisedActivity target;

  private PublishedActivityActionListener(XQPublisedActivity target) {
    this.target = target;
  }

  @Override public void onClick(View view) {
    target.onPublishClick(view);
  }

  public static View.OnClickListener of(XQPublisedActivity target) {
    return new PublishedActivityActionListener(target);
  }
}
