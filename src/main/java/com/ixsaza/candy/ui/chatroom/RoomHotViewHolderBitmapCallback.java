/*
 * Adapts the hot-room view holder's blur callback to an RxJava Action1, so each emitted bitmap
 * reaches that holder's showBlurredBitmap.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;

import rx.functions.Action1;


final class RoomHotViewHolderBitmapCallback implements Action1 {
  private final RoomHotFragment.HotAdapter.HotViewHolder.BlurCallback callback;

  private RoomHotViewHolderBitmapCallback(RoomHotFragment.HotAdapter.HotViewHolder.BlurCallback callback) {
    this.callback = callback;
  }

  public static Action1 create(RoomHotFragment.HotAdapter.HotViewHolder.BlurCallback callback) {
    return new RoomHotViewHolderBitmapCallback(callback);
  }

  private static Action1 newInstance(RoomHotFragment.HotAdapter.HotViewHolder.BlurCallback callback) {
    return new RoomHotViewHolderBitmapCallback(callback);
  }

  @Override
  public void call(Object obj) {
    // The value is cast to Bitmap before delivery; emitting anything else throws
    // ClassCastException here. The holder's callback decides what to do with the bitmap.
    this.callback.showBlurredBitmap((Bitmap) obj);
  }
}
