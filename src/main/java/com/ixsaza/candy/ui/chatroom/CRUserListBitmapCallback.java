/*
 * Adapts the user-list fragment's blur callback to an RxJava Action1, so every bitmap an
 * Observable emits is passed to showBlurredBitmap.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;

import rx.functions.Action1;


final class CRUserListBitmapCallback implements Action1 {
  private final CRUserListFragment.BlurCallback callback;

  private CRUserListBitmapCallback(CRUserListFragment.BlurCallback callback) {
    this.callback = callback;
  }

  public static Action1 create(CRUserListFragment.BlurCallback callback) {
    return new CRUserListBitmapCallback(callback);
  }

  private static Action1 newInstance(CRUserListFragment.BlurCallback callback) {
    return new CRUserListBitmapCallback(callback);
  }

  @Override
  public void call(Object obj) {
    // The value is cast to Bitmap; an emission of another type throws ClassCastException instead
    // of reaching the callback.
    this.callback.showBlurredBitmap((Bitmap) obj);
  }
}
