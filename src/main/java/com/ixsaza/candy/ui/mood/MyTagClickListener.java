/*
 * Turns every click on a view it is attached to into a call to onPublishClick on the
 * XQMyTagActivity given to of(), passing the clicked view.
 */
package com.ixsaza.candy.ui.mood;

import android.view.View;

final class MyTagClickListener implements View.OnClickListener {
  private final XQMyTagActivity target;

  private MyTagClickListener(XQMyTagActivity target) {
    this.target = target;
  }

  @Override public void onClick(View view) {
    target.onPublishClick(view);
  }

  public static View.OnClickListener of(XQMyTagActivity target) {
    return new MyTagClickListener(target);
  }
}
