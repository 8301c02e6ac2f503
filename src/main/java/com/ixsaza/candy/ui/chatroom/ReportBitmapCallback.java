package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;

import callback.BitmapCallback;


final class ReportBitmapCallback implements BitmapCallback {
  private final ReportFragment.BlurCallback callback;

  private ReportBitmapCallback(ReportFragment.BlurCallback callback) {
    this.callback = callback;
  }

  public static BitmapCallback create(ReportFragment.BlurCallback callback) {
    return new ReportBitmapCallback(callback);
  }

  private static BitmapCallback newInstance(ReportFragment.BlurCallback callback) {
    return new ReportBitmapCallback(callback);
  }

  @Override
  public void call(Object obj) {
    // Non-Bitmap results throw ClassCastException here; a null result is passed on to
    // setBlurredBitmap unchanged.
    this.callback.setBlurredBitmap((Bitmap) obj);
  }
}
