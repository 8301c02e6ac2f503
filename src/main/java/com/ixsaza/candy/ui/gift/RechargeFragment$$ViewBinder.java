/*
 * ButterKnife binding for RechargeFragment: bind finds the required topbar and recyclerview views
 * in source, casts them and stores them on the target, then returns an unbinder that sets both
 * fields back to null.
 */
package com.ixsaza.candy.ui.gift;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class RechargeFragment$$ViewBinder<T extends RechargeFragment> implements ViewBinder<T> {
  @Override 
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before the lookups, and findRequiredView fails if either id is
    // missing from the inflated layout.
    RechargeViewUnbinder<T> unbinder = createUnbinder(target);
    target.topbar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
    target.recyclerview = finder.castView(finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'"), R.id.recyclerview, "field 'recyclerview'");
    return unbinder;
  }

  /**
   * Subclass hook for supplying an unbinder that also clears their own fields.
   */
  protected RechargeViewUnbinder<T> createUnbinder(T target) {
    return new RechargeViewUnbinder<T>(target);
  }

  protected static class RechargeViewUnbinder<T extends RechargeFragment> implements Unbinder {
    private T target;

    protected RechargeViewUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.topbar = null;
      target.recyclerview = null;
    }
  }
}
