/*
 * Binds CRFragment's parent, inputMenu and gameContainer fields to the views with matching ids in
 * the bound source. It returns an unbinder that sets those same fields back to null.
 * findRequiredView throws when a view with the id is missing, so the layout must contain all three
 * ids.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CRFragment$$ViewBinder<T extends CRFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.parent = finder.castView(view = finder.findRequiredView(source, R.id.parent, "field 'parent'"), R.id.parent, "field 'parent'");
    target.inputMenu = finder.castView(view = finder.findRequiredView(source, R.id.input_menu, "field 'inputMenu'"), R.id.input_menu, "field 'inputMenu'");
    target.gameContainer = finder.castView(view = finder.findRequiredView(source, R.id.game_container, "field 'gameContainer'"), R.id.game_container, "field 'gameContainer'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return an unbinder whose clearFields also clears their own
   * fields.
   */
  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<T>(target);
  }

  protected static class FragmentUnbinder<T extends CRFragment> implements Unbinder {
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding works once only: target is set to null after clearing, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.parent = null;
      target.inputMenu = null;
      target.gameContainer = null;
    }
  }
}
