/*
 * Wraps a MainActivity in a Runnable, so refreshBadgeOnResume can be posted or scheduled wherever
 * a Runnable is accepted.
 */
package com.ixsaza.candy.ui.main;

final class RefreshBadgeRunnable implements Runnable {
  private final MainActivity instance;

  private RefreshBadgeRunnable(MainActivity instance) {
    this.instance = instance;
  }

  @Override
  public void run() {
    instance.refreshBadgeOnResume();
  }

  /**
   * Each call returns a new wrapper that holds a strong reference to the activity.
   */
  public static Runnable create(MainActivity instance) {
    return new RefreshBadgeRunnable(instance);
  }

  private static Runnable lambdaFactory(MainActivity instance) {
    return new RefreshBadgeRunnable(instance);
  }
}
