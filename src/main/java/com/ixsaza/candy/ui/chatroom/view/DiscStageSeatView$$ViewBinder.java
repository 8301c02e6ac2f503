/*
 * Connects a DiscStageSeatView to the views in its inflated layout. bind looks up the nine seat
 * views and the operate button by resource ID in source, casts each one to its field's type and
 * stores it on the target. It then returns an unbinder that holds the target. Calling unbind on
 * that unbinder sets the same ten fields back to null, so bind must run first and unbind may run
 * at most once.
 */
package com.ixsaza.candy.ui.chatroom.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class DiscStageSeatView$$ViewBinder<T extends DiscStageSeatView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // createUnbinder is a protected hook, so a subclass can return its own unbinder with extra
    // cleanup while bind stays the same.
    DiscStageSeatViewUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails the bind when the ID is not found in source; the quoted field text
    // names the field in that failure message.
    target.micseatZero = finder.castView(finder.findRequiredView(source, R.id.micseat_zero, "field 'micseatZero'"), R.id.micseat_zero, "field 'micseatZero'");
    target.micseatOne = finder.castView(finder.findRequiredView(source, R.id.micseat_one, "field 'micseatOne'"), R.id.micseat_one, "field 'micseatOne'");
    target.micseatTwo = finder.castView(finder.findRequiredView(source, R.id.micseat_two, "field 'micseatTwo'"), R.id.micseat_two, "field 'micseatTwo'");
    target.micseatThree = finder.castView(finder.findRequiredView(source, R.id.micseat_three, "field 'micseatThree'"), R.id.micseat_three, "field 'micseatThree'");
    target.micseatFour = finder.castView(finder.findRequiredView(source, R.id.micseat_four, "field 'micseatFour'"), R.id.micseat_four, "field 'micseatFour'");
    target.micseatFive = finder.castView(finder.findRequiredView(source, R.id.micseat_five, "field 'micseatFive'"), R.id.micseat_five, "field 'micseatFive'");
    target.micseatSix = finder.castView(finder.findRequiredView(source, R.id.micseat_six, "field 'micseatSix'"), R.id.micseat_six, "field 'micseatSix'");
    target.micseatSeven = finder.castView(finder.findRequiredView(source, R.id.micseat_seven, "field 'micseatSeven'"), R.id.micseat_seven, "field 'micseatSeven'");
    target.micseatEight = finder.castView(finder.findRequiredView(source, R.id.micseat_eight, "field 'micseatEight'"), R.id.micseat_eight, "field 'micseatEight'");
    target.btnOperate = finder.castView(finder.findRequiredView(source, R.id.btn_operate, "field 'btnOperate'"), R.id.btn_operate, "field 'btnOperate'");
    return unbinder;
  }

  protected DiscStageSeatViewUnbinder<T> createUnbinder(T target) {
    return new DiscStageSeatViewUnbinder<T>(target);
  }

  protected static class DiscStageSeatViewUnbinder<T extends DiscStageSeatView> implements Unbinder {
    private T target;

    protected DiscStageSeatViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one sets target to null after clearing the
      // fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    /**
     * Must list exactly the fields that bind assigns, so adding a seat means editing both methods.
     */
    protected void unbindFields(T target) {
      target.micseatZero = null;
      target.micseatOne = null;
      target.micseatTwo = null;
      target.micseatThree = null;
      target.micseatFour = null;
      target.micseatFive = null;
      target.micseatSix = null;
      target.micseatSeven = null;
      target.micseatEight = null;
      target.btnOperate = null;
    }
  }
}
