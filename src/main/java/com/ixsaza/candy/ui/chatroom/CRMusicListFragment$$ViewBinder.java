/*
 * Binds the fragment's three view fields by finding each required id in the source view and
 * casting it to the field's type, then returns an unbinder that clears those same fields. bind
 * must run before the fields are used, and unbind may run only once because a second call throws.
 */
package com.ixsaza.candy.ui.chatroom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.topbar.DefaultChatRoomTopbar;

public class CRMusicListFragment$$ViewBinder<T extends CRMusicListFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so that a subclass overriding createUnbinder can supply its
    // own clearFields.
    BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.avater_bg, "field 'avaterBg'");
    target.avaterBg = finder.castView(view, R.id.avater_bg, "field 'avaterBg'");
    view = finder.findRequiredView(source, R.id.topbar, "field 'topbar'");
    target.topbar = finder.castView(view, R.id.topbar, "field 'topbar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    return unbinder;
  }

  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<>(target);
  }

  protected static class BindingUnbinder<T extends CRMusicListFragment> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target marks the unbinder as spent, so a repeated unbind fails loudly instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.avaterBg = null;
      target.topbar = null;
      target.recyclerView = null;
    }
  }
}
