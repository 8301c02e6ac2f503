/*
 * Func1 that turns each EmotionInfo into whatever ViewHolder.createIconBitmap returns, passing
 * along the enabled flag fixed at create time; a different flag needs a new instance.
 */
package com.ixsaza.candy.ui.chatroom.component;

import com.ixsaza.candy.model.emotion.EmotionInfo;
import rx.functions.Func1;

final class EmotionPageBindMapper implements Func1{
  private final boolean enabled;

  private EmotionPageBindMapper(boolean enabled) {
    this.enabled = enabled;
  }

  public static Func1 create(boolean enabled) {
    return new EmotionPageBindMapper(enabled);
  }

  @Override public Object call(Object p0) {
    return CREmotionComponent.EmotionPageItemAdapter.ViewHolder.createIconBitmap(enabled, (EmotionInfo)p0);
  }
}
