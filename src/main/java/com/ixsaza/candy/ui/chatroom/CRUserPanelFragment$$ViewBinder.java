/*
 * Connects CRUserPanelFragment's three view fields to views from its inflated layout, and later
 * disconnects them. bind looks up each required view by id, casts it to the field's type and
 * returns an unbinder that holds the fragment. unbind nulls the same fields and can run only once.
 */
package com.ixsaza.candy.ui.chatroom;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;

public class CRUserPanelFragment$$ViewBinder<T extends CRUserPanelFragment> implements butterknife.internal.ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup and comes from the protected createUnbinder, so a
    // subclass can supply its own.
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    target.avaterBg = finder.castView(finder.findRequiredView(source, R.id.avater_bg, "field 'avaterBg'"), R.id.avater_bg, "field 'avaterBg'");
    target.topbar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
    target.viewpager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
    return unbinder;
  }

  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<>(target);
  }

  protected static class FragmentUnbinder<T extends CRUserPanelFragment> implements Unbinder {
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind call fails here, because the first call clears the target reference after
      // nulling the fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.avaterBg = null;
      target.topbar = null;
      target.viewpager = null;
    }
  }
}
