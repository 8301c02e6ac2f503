/*
 * Connects CRDrawboardGameComponent to its layout for ButterKnife. bind looks up the required view
 * with id drawboard in the source, casts it into the target's drawboard field and returns an
 * unbinder that holds the target. unbind clears that field and drops the target.
 */
package com.ixsaza.candy.ui.chatroom.component.game;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.chatroom.view.DrawGuessView;

public class CRDrawboardGameComponent$$ViewBinder<T extends CRDrawboardGameComponent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.drawboard, "field 'drawboard'");
    target.drawboard = finder.castView(view, R.id.drawboard, "field 'drawboard'");
    return unbinder;
  }

  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<T>(target);
  }

  protected static class BindingUnbinder<T extends CRDrawboardGameComponent> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call finds target already null and throws, so each unbinder releases its
      // bindings only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseBindings(target);
      this.target = null;
    }

    protected void releaseBindings(T target) {
      target.drawboard = null;
    }
  }
}
