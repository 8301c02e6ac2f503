/*
 * Butter Knife binding for CRUserNotifyComponent: bind finds the required recyclerview view in the
 * source and assigns it to the target's field, and the returned unbinder sets that field back to
 * null. The unbinder holds the target only until its first unbind.
 */
package com.ixsaza.candy.ui.chatroom.component;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CRUserNotifyComponent$$ViewBinder<T extends CRUserNotifyComponent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ComponentUnbinder<T> unbinder = createUnbinder(target);
    target.recyclerview = finder.castView(finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'"), R.id.recyclerview, "field 'recyclerview'");
    return unbinder;
  }

  protected ComponentUnbinder<T> createUnbinder(T target) {
    return new ComponentUnbinder<T>(target);
  }

  protected static class ComponentUnbinder<T extends CRUserNotifyComponent> implements Unbinder {
    private T target;

    protected ComponentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call finds target null and throws rather than silently doing nothing.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      } else {
        releaseTarget(target);
        target = null;
      }
    }

    protected void releaseTarget(T target) {
      target.recyclerview = null;

    }
  }
}
