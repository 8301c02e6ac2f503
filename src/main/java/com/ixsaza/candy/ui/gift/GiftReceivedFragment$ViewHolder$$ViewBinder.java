/*
 * Binds one received-gift grid cell by copying the icon and count views from the row view into the
 * ViewHolder's fields. The returned unbinder nulls those fields again. The ViewHolder calls
 * ButterKnife.bind from its constructor, so both fields are set before any row is bound to data.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class GiftReceivedFragment$ViewHolder$$ViewBinder<T extends com.ixsaza.candy.ui.gift.GiftReceivedFragment.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The item layout must contain both ids; a missing one fails the bind rather than leaving a
    // null field behind.
    view = finder.findRequiredView(source, R.id.icon, "field 'iconView'");
    target.iconView = finder.castView(view, R.id.icon, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.nums, "field 'numsView'");
    target.numsView = finder.castView(view, R.id.nums, "field 'numsView'");
    return unbinder;
  }

  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<T>(target);
  }

  protected static class ViewHolderUnbinder<T extends com.ixsaza.candy.ui.gift.GiftReceivedFragment.ViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the one-shot flag: after the first unbind it is null, and any later call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }

    protected void clearBindings(T target) {
      target.iconView = null;
      target.numsView = null;
    }
  }
}
