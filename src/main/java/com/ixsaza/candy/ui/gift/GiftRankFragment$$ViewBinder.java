/*
 * Wires GiftRankFragment's list, pull-to-refresh frame and rank label to their views, and undoes
 * that later. bind looks up each required view by id through the Finder, casts it to the field's
 * type and stores it on the target, then returns an unbinder made for that target. The unbinder's
 * unbind nulls the same three fields and forgets the target, so calling it a second time throws
 * IllegalStateException.
 */
package com.ixsaza.candy.ui.gift;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;

public class GiftRankFragment$$ViewBinder<T extends GiftRankFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    GiftRankFragmentUnbinder<T> unbinder = createUnbinder(target);
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.ptrFrame = (PtrClassicFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.ptr_frame, "field 'ptrFrame'"), R.id.ptr_frame, "field 'ptrFrame'");
    target.myrank = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.myrank, "field 'myrank'"), R.id.myrank, "field 'myrank'");
    return unbinder;
  }

  protected GiftRankFragmentUnbinder<T> createUnbinder(T target) {
    return new GiftRankFragmentUnbinder<>(target);
  }

  protected static class GiftRankFragmentUnbinder<T extends GiftRankFragment> implements Unbinder {
    private T target;

    protected GiftRankFragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is cleared after the first unbind, so a repeated call fails here instead of
      // nulling the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseFields(target);
      target = null;
    }

    protected void releaseFields(T target) {
      target.recyclerView = null;
      target.ptrFrame = null;
      target.myrank = null;
    }
  }
}
