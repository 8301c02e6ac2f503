/*
 * Attaches the tab bar and view pager of GiftRankPannelFragment to their views and later detaches
 * them. bind finds each required view by id, casts it and assigns the target's field, then returns
 * an unbinder tied to that target. unbind clears both fields and forgets the target, so a second
 * call throws IllegalStateException; the fragment guards against that by dropping its unbinder
 * after use.
 */
package com.ixsaza.candy.ui.gift;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;

public class GiftRankPannelFragment$$ViewBinder<T extends GiftRankPannelFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    GiftRankPannelFragmentUnbinder<T> unbinder = createUnbinder(target);
    target.topbar = (TabLayoutTopbar) finder.castView((View) finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
    target.viewpager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
    return unbinder;
  }

  protected GiftRankPannelFragmentUnbinder<T> createUnbinder(T target) {
    return new GiftRankPannelFragmentUnbinder<>(target);
  }

  protected static class GiftRankPannelFragmentUnbinder<T extends GiftRankPannelFragment> implements Unbinder {
    private T target;

    protected GiftRankPannelFragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseFields(target);
      target = null;
    }

    protected void releaseFields(T target) {
      target.topbar = null;
      target.viewpager = null;
    }
  }
}
