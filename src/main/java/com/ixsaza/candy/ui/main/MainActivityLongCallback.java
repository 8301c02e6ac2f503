/*
 * Forwards each value emitted to an RxJava Action1 to lambda$initMaskBitmap$5 on the MainActivity
 * it holds.
 */
package com.ixsaza.candy.ui.main;

import rx.functions.Action1;

final class MainActivityLongCallback implements Action1 {
  private final MainActivity instance;

  private MainActivityLongCallback(MainActivity instance) {
    this.instance = instance;
  }

  @Override
  public void call(Object value) {
    // The cast to Long throws ClassCastException if a value of any other type arrives.
    instance.lambda$initMaskBitmap$5((Long) value);
  }

  public static Action1 create(MainActivity instance) {
    return new MainActivityLongCallback(instance);
  }

  private static Action1 lambdaFactory(MainActivity instance) {
    return new MainActivityLongCallback(instance);
  }
}
