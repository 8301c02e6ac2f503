/*
 * Adapts an XQDetailActivity to Runnable so that running it hides that activity's input keyboard.
 * Instances come only from of().
 */
package com.ixsaza.candy.ui.mood;

final class DetailRunnable implements Runnable {
  private final XQDetailActivity target;

  private DetailRunnable(XQDetailActivity target) {
    this.target = target;
  }

  @Override public void run() {
    target.hideInputKeyboard();
  }

  public static Runnable of(XQDetailActivity target) {
    return new DetailRunnable(target);
  }
}
