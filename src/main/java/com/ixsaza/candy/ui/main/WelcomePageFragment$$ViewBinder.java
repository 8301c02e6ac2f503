/*
 * Binds WelcomePageFragment's parent view from an inflated layout and returns an Unbinder that
 * clears it again. bind must run before code reads target.parent. unbind may run only once per
 * bind.
 */
package com.ixsaza.candy.ui.main;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class WelcomePageFragment$$ViewBinder<T extends WelcomePageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws if the layout has no R.id.parent view, and castView throws if that
    // view is not a CoordinatorLayout.
    target.parent = (CoordinatorLayout) finder.castView((View) finder.findRequiredView(source, R.id.parent,
        "field 'parent'"), R.id.parent, "field 'parent'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return an unbinder that clears more fields.
   */
  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<>(target);
  }

  protected static class FragmentUnbinder<T extends WelcomePageFragment> implements Unbinder {
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind call finds target already nulled and throws instead of clearing the fields
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      clearFragment(target);
      // Dropping the reference makes the unbinder stop holding the fragment after it is cleared.
      this.target = null;
    }

    protected void clearFragment(T target) {
      target.parent = null;
    }
  }
}
