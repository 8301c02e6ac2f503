/*
 * Shared, stateless Func1 that maps each emitted Long through BaseMSComponent.isValidUserId and
 * returns that check's result.
 */
package com.ixsaza.candy.ui.chatroom.component;

import rx.functions.Func1;

final class LongValueMapper implements Func1{
  private static final LongValueMapper INSTANCE = new LongValueMapper();

  private LongValueMapper() {
  }

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object p0) {
    return BaseMSComponent.isValidUserId((Long)p0);
  }
}
