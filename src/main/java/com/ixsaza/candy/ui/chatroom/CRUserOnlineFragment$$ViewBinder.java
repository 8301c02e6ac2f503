/*
 * Binds the fragment's user list RecyclerView and its pull-to-refresh frame from a source view,
 * then returns an unbinder that clears both fields again. The unbinder holds the target until
 * unbind runs, and it can be used only once.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CRUserOnlineFragment$$ViewBinder<T extends CRUserOnlineFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is built through createUnbinder before any lookup, so a subclass can supply its
    // own unbinder type.
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // If the id is missing from the layout, findRequiredView fails, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.chatroom_userlist_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.chatroom_userlist_recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.ptr_frame, "field 'ptrFrame'");
    target.ptrFrame = finder.castView(view, R.id.ptr_frame, "field 'ptrFrame'");
    return unbinder;
  }

  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<T>(target);
  }

  protected static class FragmentUnbinder<T extends CRUserOnlineFragment> implements Unbinder {
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws. Nulling target afterwards also stops the unbinder from holding the
      // fragment.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    protected void unbindFields(T target) {
      // Only the fragment's references are cleared; the views themselves are left untouched.
      target.recyclerView = null;
      target.ptrFrame = null;
    }
  }
}
