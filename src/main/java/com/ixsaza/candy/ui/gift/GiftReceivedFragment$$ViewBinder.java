/*
 * Looks up the received-gift grid and the layout around it in an inflated view and stores them
 * into a GiftReceivedFragment's two fields. It returns an unbinder that later nulls those same
 * fields. bind must run before the fragment touches either field, and the unbinder may be used
 * only once.
 */
package com.ixsaza.candy.ui.gift;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class GiftReceivedFragment$$ViewBinder<T extends com.ixsaza.candy.ui.gift.GiftReceivedFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    GiftReceivedFragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails the whole bind when the layout lacks this id, so both ids must stay
    // in the fragment's layout.
    view = finder.findRequiredView(source, R.id.received_gift_recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.received_gift_recyclerview, "field 'recyclerview'");
    view = finder.findRequiredView(source, R.id.received_gift_parent, "field 'receivedGiftParent'");
    target.receivedGiftParent = finder.castView(view, R.id.received_gift_parent, "field 'receivedGiftParent'");
    return unbinder;
  }

  protected GiftReceivedFragmentUnbinder<T> createUnbinder(T target) {
    return new GiftReceivedFragmentUnbinder<T>(target);
  }

  protected static class GiftReceivedFragmentUnbinder<T extends com.ixsaza.candy.ui.gift.GiftReceivedFragment> implements Unbinder {
    private T target;

    protected GiftReceivedFragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Nulling target marks the unbinder as spent, so a second unbind call throws instead of
      // clearing fields on a released fragment again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }

    protected void clearBindings(T target) {
      target.recyclerview = null;
      target.receivedGiftParent = null;
    }
  }
}
