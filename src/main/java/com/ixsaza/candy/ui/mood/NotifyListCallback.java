package com.ixsaza.candy.ui.mood;

import app.callback.BitmapCallback;

final class NotifyListCallback implements BitmapCallback {
  private final XQNotifyFragment target;

  private NotifyListCallback(XQNotifyFragment target) {
    this.target = target;
  }

  /**
   * The result is cast to a raw List, so a non-List result throws ClassCastException here. A null
   * result is passed through.
   */
  @Override public void call(java.lang.Object result) {
    target.onMessagesLoaded((java.util.List) result);
  }

  public static BitmapCallback of(XQNotifyFragment target) {
    return new NotifyListCallback(target);
  }
}
