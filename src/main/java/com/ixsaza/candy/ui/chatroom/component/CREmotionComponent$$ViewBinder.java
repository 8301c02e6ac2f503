/*
 * Binds a CREmotionComponent's viewpager and indicator fields to the views with those ids in the
 * given source, and returns an Unbinder that later nulls the same fields. bind looks up each
 * required view, casts it to the field's type and assigns it. The returned ComponentUnbinder keeps
 * the target until unbind is called.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CREmotionComponent$$ViewBinder<T extends CREmotionComponent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ComponentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    return unbinder;
  }

  protected ComponentUnbinder<T> createUnbinder(T target) {
    return new ComponentUnbinder<T>(target);
  }

  protected static class ComponentUnbinder<T extends CREmotionComponent> implements Unbinder {
    private T target;

    protected ComponentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws, so each Unbinder can be released only
      // once; releaseViews runs before target is cleared because it needs the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      target.viewpager = null;
      target.indicator = null;
    }
  }
}
