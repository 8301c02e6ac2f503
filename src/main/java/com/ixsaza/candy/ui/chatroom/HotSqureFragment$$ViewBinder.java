/*
 * Wires a HotSqureFragment's topbar and squareViewpager fields to views found in a layout, and
 * returns an Unbinder that sets those fields back to null. bind looks up each required view by id
 * and casts it to its field's type. The returned Bindings keeps the target until unbind runs once.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;
import com.ixsaza.candy.ui.common.widget.NoScrollViewPager;

public class HotSqureFragment$$ViewBinder<T extends HotSqureFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Bindings<T> bindings = createBindings(target);
    target.topbar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
    target.squareViewpager = finder.castView(finder.findRequiredView(source, R.id.square_viewpager, "field 'squareViewpager'"), R.id.square_viewpager, "field 'squareViewpager'");
    return bindings;
  }

  protected Bindings<T> createBindings(T target) {
    return new Bindings<T>(target);
  }

  protected static class Bindings<T extends HotSqureFragment> implements Unbinder {
    private T target;

    protected Bindings(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // unbind may run only once, because the first call clears target and a second call fails
      // here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    protected void unbindFields(T target) {
      target.topbar = null;
      target.squareViewpager = null;
    }
  }
}
