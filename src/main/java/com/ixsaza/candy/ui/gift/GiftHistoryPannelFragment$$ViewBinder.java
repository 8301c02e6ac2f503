/*
 * Holds the view-binding step for the gift history tab panel: bind fills its top bar and view
 * pager from the panel's root view. The unbinder returned by bind keeps the panel fragment and
 * clears both fields when unbind is called.
 */
package com.ixsaza.candy.ui.gift;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;

public class GiftHistoryPannelFragment$$ViewBinder<T extends GiftHistoryPannelFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    PannelFragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Both ids are required, so the panel layout must contain the top bar and the view pager or
    // binding fails here.
    view = finder.findRequiredView(source, R.id.topbar, "field 'topbar'");
    target.topbar = finder.castView(view, R.id.topbar, "field 'topbar'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    return unbinder;
  }

  protected PannelFragmentUnbinder<T> createUnbinder(T target) {
    return new PannelFragmentUnbinder<T>(target);
  }

  protected static class PannelFragmentUnbinder<T extends GiftHistoryPannelFragment> implements Unbinder {
    private T target;

    protected PannelFragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Only one unbind is allowed; target is null after the first, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    /**
     * Clears both bound fields, so the fragment no longer keeps references to the views.
     */
    protected void unbindViews(T target) {
      target.topbar = null;
      target.viewpager = null;
    }
  }
}
