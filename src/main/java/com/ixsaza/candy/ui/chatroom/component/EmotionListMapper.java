/*
 * Shared, stateless Func1 that passes an emitted List to CREmotionComponent.toNoDuplicatePages and
 * returns its result; every caller reuses the single instance.
 */
package com.ixsaza.candy.ui.chatroom.component;

import rx.functions.Func1;

import java.util.List;

final class EmotionListMapper implements Func1{
  private static final EmotionListMapper INSTANCE = new EmotionListMapper();

  private EmotionListMapper() {
  }

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object p0) {
    return CREmotionComponent.toNoDuplicatePages((List)p0);
  }
}
