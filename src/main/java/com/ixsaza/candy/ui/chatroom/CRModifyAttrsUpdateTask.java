/*
 * Wraps the fragment's showKeyboard call as a Runnable so it can be handed to anything that runs
 * plain tasks.
 */
package com.ixsaza.candy.ui.chatroom;


final class CRModifyAttrsUpdateTask implements Runnable {
  private final CRModifyAttrsFragment fragment;

  private CRModifyAttrsUpdateTask(CRModifyAttrsFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(CRModifyAttrsFragment fragment) {
    return new CRModifyAttrsUpdateTask(fragment);
  }

  private static Runnable newInstance(CRModifyAttrsFragment fragment) {
    return new CRModifyAttrsUpdateTask(fragment);
  }

  @Override
  public void run() {
    // Nothing else happens on run; the fragment decides how the keyboard is shown.
    this.fragment.showKeyboard();
  }
}
