package com.ixsaza.candy.ui.main;

import callback.BitmapCallback;

final class MainActivityLongCallback implements BitmapCallback {
  private final MainActivity instance;

  private MainActivityLongCallback(MainActivity instance) {
    this.instance = instance;
  }

  @Override
  public void call(Object value) {
    // The cast assumes the callback always delivers a Long. Any other type throws
    // ClassCastException here.
    instance.lambda$initMaskBitmap$5((Long) value);
  }

  public static BitmapCallback create(MainActivity instance) {
    return new MainActivityLongCallback(instance);
  }

  private static BitmapCallback lambdaFactory(MainActivity instance) {
    return new MainActivityLongCallback(instance);
  }
}
