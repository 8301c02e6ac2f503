/*
 * Binds the input field and the limit tips text of a PMInputView by id into the target's
 * package-private fields. It returns an unbinder that nulls both fields. A missing id or a view of
 * the wrong type makes bind fail immediately, through findRequiredView or castView.
 */
package com.ixsaza.candy.ui.common.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class PMInputView$$ViewBinder<T extends PMInputView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    PMInputViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.input, "field 'mInputEdittext'");
    target.mInputEdittext = finder.castView(view, R.id.input, "field 'mInputEdittext'");
    view = finder.findRequiredView(source, R.id.input_limit_tips, "field 'mInputLimitTipsTextView'");
    target.mInputLimitTipsTextView = finder.castView(view, R.id.input_limit_tips, "field 'mInputLimitTipsTextView'");
    return unbinder;
  }

  /** Simply determines the unbinder used by this binder. */
  protected PMInputViewUnbinder<T> createUnbinder(T target) {
    return new PMInputViewUnbinder<T>(target);
  }

  /** Simple unbinder that holds a reference to the target and clears it when called. */
  protected static class PMInputViewUnbinder<T extends PMInputView>
      implements Unbinder {
    private T target;

    protected PMInputViewUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call finds target already null and throws. Clearing the reference lets the view be
     * collected even while the unbinder object is still held.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.mInputEdittext = null;
      target.mInputLimitTipsTextView = null;
    }
  }
}
