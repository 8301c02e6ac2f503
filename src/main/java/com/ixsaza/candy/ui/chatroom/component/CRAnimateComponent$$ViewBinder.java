/*
 * Binds the component's crAnimateParent field to the view with id cr_animate_parent in the source
 * and returns an unbinder that sets that field back to null.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.chatroom.view.GiftAnimateView;

public class CRAnimateComponent$$ViewBinder<T extends CRAnimateComponent> implements butterknife.internal.ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.cr_animate_parent, "field 'crAnimateParent'");
    target.crAnimateParent = finder.castView(view, R.id.cr_animate_parent, "field 'crAnimateParent'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CRAnimateComponent> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after clearing, so unbind may be called only once; a second call
      // throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.crAnimateParent = null;
    }
  }
}
