/*
 * Rx Action1 that passes each emitted Bitmap to setIcon on the music page ViewHolder captured by
 * create; an emission of another type fails the cast before setIcon runs.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.graphics.Bitmap;
import rx.functions.Action1;

final class MusicHolderBitmapAction implements Action1{
  private final CRMusicComponent.MusicPageItemAdapter.ViewHolder holder;

  private MusicHolderBitmapAction(CRMusicComponent.MusicPageItemAdapter.ViewHolder holder) {
    this.holder = holder;
  }

  public static Action1 create(CRMusicComponent.MusicPageItemAdapter.ViewHolder holder) {
    return new MusicHolderBitmapAction(holder);
  }

  @Override public void call(Object p0) {
    holder.setIcon((Bitmap)p0);
  }
}
