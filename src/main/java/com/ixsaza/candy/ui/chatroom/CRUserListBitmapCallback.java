package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;

import callback.BitmapCallback;


final class CRUserListBitmapCallback implements BitmapCallback {
  private final CRUserListFragment.BlurCallback callback;

  private CRUserListBitmapCallback(CRUserListFragment.BlurCallback callback) {
    this.callback = callback;
  }

  public static BitmapCallback create(CRUserListFragment.BlurCallback callback) {
    return new CRUserListBitmapCallback(callback);
  }

  private static BitmapCallback newInstance(CRUserListFragment.BlurCallback callback) {
    return new CRUserListBitmapCallback(callback);
  }

  @Override
  public void call(Object obj) {
    // The result must be a Bitmap or null; any other object makes the cast throw
    // ClassCastException before showBlurredBitmap is called.
    this.callback.showBlurredBitmap((Bitmap) obj);
  }
}
