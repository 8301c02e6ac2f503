/*
 * Runnable that, when run, triggers the captured RoomHotFragment's autoRefresh, letting the
 * refresh be posted or scheduled as a task.
 */
package com.ixsaza.candy.ui.chatroom;


final class RoomHotRunnable implements Runnable {
  private final RoomHotFragment fragment;

  private RoomHotRunnable(RoomHotFragment roomHotFragment) {
    this.fragment = roomHotFragment;
  }

  public static Runnable create(RoomHotFragment roomHotFragment) {
    return new RoomHotRunnable(roomHotFragment);
  }

  private static Runnable newInstance(RoomHotFragment roomHotFragment) {
    return new RoomHotRunnable(roomHotFragment);
  }

  @Override
  public void run() {
    // The fragment reference is held until run, so the task acts on that same instance.
    this.fragment.autoRefresh();
  }
}
