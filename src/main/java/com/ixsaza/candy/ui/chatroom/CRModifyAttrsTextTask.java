/*
 * Runnable that captures a fragment and a string when created and, when run, hands both to the
 * fragment's static applyModifiedText.
 */
package com.ixsaza.candy.ui.chatroom;


final class CRModifyAttrsTextTask implements Runnable {
  private final CRModifyAttrsFragment fragment;
  private final String text;

  private CRModifyAttrsTextTask(CRModifyAttrsFragment fragment, String str) {
    this.fragment = fragment;
    this.text = str;
  }

  public static Runnable create(CRModifyAttrsFragment fragment, String str) {
    return new CRModifyAttrsTextTask(fragment, str);
  }

  private static Runnable newInstance(CRModifyAttrsFragment fragment, String str) {
    return new CRModifyAttrsTextTask(fragment, str);
  }

  @Override
  public void run() {
    // The text is fixed when the task is built, so a queued task applies exactly the string it was
    // created with.
    CRModifyAttrsFragment.applyModifiedText(this.fragment, this.text);
  }
}
