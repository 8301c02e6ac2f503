/*
 * Rx Action1 that hands each emitted value to XQNotifyFragment.onMessagesLoaded, casting it to
 * List first.
 */
package com.ixsaza.candy.ui.mood;

import rx.functions.Action1;

final class NotifyListCallback implements Action1 {
  private final XQNotifyFragment target;

  private NotifyListCallback(XQNotifyFragment target) {
    this.target = target;
  }

  /**
   * A value that is not a List fails here with ClassCastException before the fragment sees it.
   */
  @Override public void call(java.lang.Object result) {
    target.onMessagesLoaded((java.util.List) result);
  }

  public static Action1 of(XQNotifyFragment target) {
    return new NotifyListCallback(target);
  }
}
