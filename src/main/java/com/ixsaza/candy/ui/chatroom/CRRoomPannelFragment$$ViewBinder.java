/*
 * Binds the room panel fragment's top bar and room content container from a view tree to its
 * fields, and returns an unbinder that clears both. Each view is required and cast by id. The
 * unbinder holds the fragment until unbind, and a second call throws.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;

public class CRRoomPannelFragment$$ViewBinder<T extends CRRoomPannelFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'topbar'");
    target.topbar = (DefaultTopbar) finder.castView(view, R.id.topbar, "field 'topbar'");
    view = finder.findRequiredView(source, R.id.room_content, "field 'roomContent'");
    target.roomContent = (FrameLayout) finder.castView(view, R.id.room_content, "field 'roomContent'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return an unbinder that clears more fields.
   */
  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<>(target);
  }

  protected static class FragmentUnbinder<T extends CRRoomPannelFragment> implements Unbinder {
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      } else {
        unbindViews(target);

        // Dropping the target makes any later unbind throw IllegalStateException instead of
        // clearing again.
        target = null;
      }
    }

    protected void unbindViews(T target) {
      target.topbar = null;
      target.roomContent = null;
    }
  }
}
