/*
 * Wraps a MainActivity in a Runnable, so resetExitPending can be posted or scheduled wherever a
 * Runnable is accepted.
 */
package com.ixsaza.candy.ui.main;

final class ResetExitPendingRunnable implements Runnable {
  private final MainActivity instance;

  private ResetExitPendingRunnable(MainActivity instance) {
    this.instance = instance;
  }

  @Override
  public void run() {
    instance.resetExitPending();
  }

  /**
   * Each call returns a new wrapper that holds a strong reference to the activity.
   */
  public static Runnable create(MainActivity instance) {
    return new ResetExitPendingRunnable(instance);
  }

  private static Runnable lambdaFactory(MainActivity instance) {
    return new ResetExitPendingRunnable(instance);
  }
}
