/*
 * Rx Action1 that hands each emitted Bitmap to showIcon on the emotion page ViewHolder captured by
 * create. It keeps a reference to that holder while the action lives.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.graphics.Bitmap;
import rx.functions.Action1;

final class EmotionHolderBitmapAction implements Action1{
  private final CREmotionComponent.EmotionPageItemAdapter.ViewHolder holder;

  private EmotionHolderBitmapAction(CREmotionComponent.EmotionPageItemAdapter.ViewHolder holder) {
    this.holder = holder;
  }

  public static Action1 create(CREmotionComponent.EmotionPageItemAdapter.ViewHolder holder) {
    return new EmotionHolderBitmapAction(holder);
  }

  @Override public void call(Object p0) {
    holder.showIcon((Bitmap)p0);
  }
}
