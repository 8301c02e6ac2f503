/*
 * Binds a text chat row's avatar, name and message views onto an IMViewHolder, and returns an
 * Unbinder that nulls them again. The Unbinder can be used once only.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.BQMMTextView;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class CRChatFragment$IMViewHolder$$ViewBinder<T extends CRChatFragment.IMViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    IMViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // Each lookup requires the id in the row layout, and the quoted field name goes into the
    // failure message. The casts require the found views to match the field types.
    target.avater = finder.castView(finder.findRequiredView(source, R.id.avater, "field 'avater'"), R.id.avater, "field 'avater'");
    target.firstText = finder.castView(finder.findRequiredView(source, R.id.first_text, "field 'firstText'"), R.id.first_text, "field 'firstText'");
    target.secondText = finder.castView(finder.findRequiredView(source, R.id.second_text, "field 'secondText'"), R.id.second_text, "field 'secondText'");
    return unbinder;
  }

  /**
   * A subclass can return its own unbinder here, for example to clear more fields in
   * clearBindings.
   */
  protected IMViewHolderUnbinder<T> createUnbinder(T target) {
    return new IMViewHolderUnbinder<>(target);
  }

  protected static class IMViewHolderUnbinder<T extends CRChatFragment.IMViewHolder> implements Unbinder {
    private T target;

    protected IMViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A cleared unbinder has no target left, so a second unbind throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }

    protected void clearBindings(T target) {
      target.avater = null;
      target.firstText = null;
      target.secondText = null;
    }
  }
}
