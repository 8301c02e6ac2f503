/*
 * Adapts the modify-attributes fragment's blur callback to an RxJava Action1, so each bitmap
 * emitted by an Observable is shown through showBlurredBitmap.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;

import rx.functions.Action1;


final class CRModifyAttrsBitmapCallback implements Action1 {
  private final CRModifyAttrsFragment.BlurCallback callback;

  private CRModifyAttrsBitmapCallback(CRModifyAttrsFragment.BlurCallback callback) {
    this.callback = callback;
  }

  public static Action1 create(CRModifyAttrsFragment.BlurCallback callback) {
    return new CRModifyAttrsBitmapCallback(callback);
  }

  private static Action1 newInstance(CRModifyAttrsFragment.BlurCallback callback) {
    return new CRModifyAttrsBitmapCallback(callback);
  }

  @Override
  public void call(Object obj) {
    // The emitted value is cast to Bitmap, so emitting any other type throws ClassCastException
    // here.
    this.callback.showBlurredBitmap((Bitmap) obj);
  }
}
