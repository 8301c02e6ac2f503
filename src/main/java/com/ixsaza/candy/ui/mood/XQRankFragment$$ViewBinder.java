/*
 * Connects XQRankFragment's recycler view and pull-to-refresh frame to the views inside source,
 * and clears them again on unbind. Both views are required: a missing id or a wrong view type
 * stops bind with an error naming the field. No listeners are attached, so the binding needs only
 * the target to null the two fields, and unbind throws if called a second time.
 */
package com.ixsaza.candy.ui.mood;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;

public class XQRankFragment$$ViewBinder<T extends XQRankFragment>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    XQRankFragment$$ViewBinder.RankFragmentBinding<T> binding = createBinding(target);

    View view;
    view = finder.findRequiredView(source, R.id.feed_recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.feed_recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");

    return binding;
  }

  protected RankFragmentBinding<T> createBinding(T target) {
    return new RankFragmentBinding<>(target);
  }

  protected static class RankFragmentBinding<T extends XQRankFragment> implements Unbinder {
    /**
     * Null after unbind; marks the binding as cleared.
     */
    private T target;

    protected RankFragmentBinding(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(this.target);
      this.target = null;
    }

    protected void clearViews(T target) {
      target.mRecyclerView = null;
      target.mPtrFrame = null;
    }
  }
}
