/*
 * Binds the header text view that every MessageView has and builds the unbinder that later clears
 * it. Subclass binders extend both parts: they call this bind and then bind their own views. They
 * also override createUnbinder, so the object this bind returns is their own unbinder type.
 */
package com.ixsaza.candy.ui.message.im.imview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class MessageView$$ViewBinder<T extends MessageView> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    MessageViewUnbinder<T> unbinder = createUnbinder(target);

    View view;
    view = finder.findRequiredView(source, R.id.message_view_header, "field 'mMessageViewHeader'");
    target.mMessageViewHeader = finder.castView(view, R.id.message_view_header, "field 'mMessageViewHeader'");
    return unbinder;
  }

  /**
   * Hook that subclass binders override; bind returns whatever this creates.
   */
  protected MessageViewUnbinder<T> createUnbinder(T target) {
    return new MessageViewUnbinder<>(target);
  }

  protected static class MessageViewUnbinder<T extends MessageView> implements Unbinder {
    private T target;

    protected MessageViewUnbinder(T target) {
      this.target = target;
    }

    /**
     * Only one unbind is allowed: the target is dropped after releasing, so a second call throws
     * IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * Subclass unbinders call this first and then clear their own fields.
     */
    protected void releaseViews(T target) {
      target.mMessageViewHeader = null;
    }
  }
}
