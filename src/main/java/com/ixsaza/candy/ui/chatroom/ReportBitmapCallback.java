/*
 * Adapts the report fragment's blur callback to an RxJava Action1, storing each emitted bitmap
 * through setBlurredBitmap rather than showing it directly.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;

import rx.functions.Action1;


final class ReportBitmapCallback implements Action1 {
  private final ReportFragment.BlurCallback callback;

  private ReportBitmapCallback(ReportFragment.BlurCallback callback) {
    this.callback = callback;
  }

  public static Action1 create(ReportFragment.BlurCallback callback) {
    return new ReportBitmapCallback(callback);
  }

  private static Action1 newInstance(ReportFragment.BlurCallback callback) {
    return new ReportBitmapCallback(callback);
  }

  @Override
  public void call(Object obj) {
    // The emitted object is cast to Bitmap, so any other emitted type fails here with
    // ClassCastException.
    this.callback.setBlurredBitmap((Bitmap) obj);
  }
}
