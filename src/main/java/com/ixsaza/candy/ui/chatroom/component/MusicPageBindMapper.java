/*
 * Func1 that maps each MusicInfo through ViewHolder.createIconBitmap with the enabled flag fixed
 * at create time, so enabled and disabled icons need separate instances.
 */
package com.ixsaza.candy.ui.chatroom.component;

import com.ixsaza.candy.model.emotion.MusicInfo;
import rx.functions.Func1;

final class MusicPageBindMapper implements Func1{
  private final boolean enabled;

  private MusicPageBindMapper(boolean enabled) {
    this.enabled = enabled;
  }

  public static Func1 create(boolean enabled) {
    return new MusicPageBindMapper(enabled);
  }

  @Override public Object call(Object p0) {
    return CRMusicComponent.MusicPageItemAdapter.ViewHolder.createIconBitmap(enabled, (MusicInfo)p0);
  }
}
