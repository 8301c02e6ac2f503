package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;

import callback.BitmapCallback;


final class RoomHotViewHolderBitmapCallback implements BitmapCallback {
  private final RoomHotFragment.HotAdapter.HotViewHolder.BlurCallback callback;

  private RoomHotViewHolderBitmapCallback(RoomHotFragment.HotAdapter.HotViewHolder.BlurCallback callback) {
    this.callback = callback;
  }

  public static BitmapCallback create(RoomHotFragment.HotAdapter.HotViewHolder.BlurCallback callback) {
    return new RoomHotViewHolderBitmapCallback(callback);
  }

  private static BitmapCallback newInstance(RoomHotFragment.HotAdapter.HotViewHolder.BlurCallback callback) {
    return new RoomHotViewHolderBitmapCallback(callback);
  }

  @Override
  public void call(Object obj) {
    // The callback object must be a Bitmap or null; anything else throws ClassCastException here
    // before it reaches the view holder's showBlurredBitmap.
    this.callback.showBlurredBitmap((Bitmap) obj);
  }
}
