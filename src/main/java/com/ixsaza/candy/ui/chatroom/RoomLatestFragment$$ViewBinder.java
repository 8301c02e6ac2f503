/*
 * Finds the fragment's list view and pull-to-refresh frame in the inflated layout and stores them
 * in its fields. It returns an unbinder that later nulls those same two fields. bind must run
 * before the fragment uses either view. Each unbinder works once, because it drops its target
 * after the first unbind.
 */
package com.ixsaza.candy.ui.chatroom;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;

public class RoomLatestFragment$$ViewBinder<T extends RoomLatestFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    RoomLatestFragmentUnbinder<T> unbinder = createUnbinder(target);
    target.recyclerView = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.ptrFrame = (PtrClassicFrameLayout) finder.castView(finder.findRequiredView(source, R.id.ptr_frame, "field 'ptrFrame'"), R.id.ptr_frame, "field 'ptrFrame'");
    return unbinder;
  }

  protected RoomLatestFragmentUnbinder<T> createUnbinder(T target) {
    return new RoomLatestFragmentUnbinder<T>(target);
  }

  protected static class RoomLatestFragmentUnbinder<T extends RoomLatestFragment> implements Unbinder {
    private T target;

    protected RoomLatestFragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws, so each unbinder returned by bind
      // can be used only once.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      releaseViews(target);
      target = null;
    }

    /**
     * This must clear every field that bind assigned, or the fragment keeps references to views
     * after unbind.
     */
    protected void releaseViews(T target) {
      target.recyclerView = null;
      target.ptrFrame = null;
    }
  }
}
