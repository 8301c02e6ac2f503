/*
 * Looks up the fragment's list view and pull-to-refresh frame by resource id in the inflated view,
 * failing if either is missing, and assigns them to the fragment's fields. It returns an unbinder
 * that keeps the fragment until unbind sets both fields back to null.
 */
package com.ixsaza.candy.ui.mood;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

// Generated code from Butter Knife. Do not modify!
public class XQPublisedFragment$$ViewBinder<T extends XQPublisedFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Because createUnbinder is protected, a subclass can return a FragmentUnbinder whose
    // clearFields also clears its own extra fields.
    XQPublisedFragment$$ViewBinder.FragmentUnbinder<T> unbinder = createUnbinder(target);

    target.recyclerview = finder.castView((View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'"), R.id.recyclerview, "field 'recyclerview'");
    target.ptrFrame = finder.castView((View) finder.findRequiredView(source, R.id.ptr_frame, "field 'ptrFrame'"), R.id.ptr_frame, "field 'ptrFrame'");
    return unbinder;
  }

  protected XQPublisedFragment$$ViewBinder.FragmentUnbinder<T> createUnbinder(T target) {
    return new XQPublisedFragment$$ViewBinder.FragmentUnbinder<T>(target);
  }

  protected static class FragmentUnbinder<T extends XQPublisedFragment> implements Unbinder {
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target marks an unbind that has already run, so a second call throws instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.recyclerview = null;
      target.ptrFrame = null;
    }
  }
}
