/*
 * Binds a TextMessageView's text, animated-image and container views after the base binder has
 * bound the shared header. The unbinder it supplies clears the header and then these three fields.
 * The base bind creates that unbinder through the overridden createUnbinder, which is why its
 * result can be cast to TextMessageViewUnbinder here.
 */
package com.ixsaza.candy.ui.message.im.imview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixsaza.candy.R;

public class TextMessageView$$ViewBinder<T extends TextMessageView> extends MessageView$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    TextMessageViewUnbinder<T> unbinder = (TextMessageViewUnbinder<T>) super.bind(finder, target, source);

    View view;
    // Each lookup fails when its id is missing, so both the left and right text layouts must
    // provide all three ids.
    view = finder.findRequiredView(source, R.id.message_view_text_tv, "field 'mMessageViewTextTv'");
    target.mMessageViewTextTv = finder.castView(view, R.id.message_view_text_tv, "field 'mMessageViewTextTv'");
    view = finder.findRequiredView(source, R.id.message_view_text_gif, "field 'mMessageViewTextGif'");
    target.mMessageViewTextGif = finder.castView(view, R.id.message_view_text_gif, "field 'mMessageViewTextGif'");
    view = finder.findRequiredView(source, R.id.message_view_text_container, "field 'mMessageViewTextContainer'");
    target.mMessageViewTextContainer = finder.castView(view, R.id.message_view_text_container, "field 'mMessageViewTextContainer'");
    return unbinder;
  }

  @Override
  protected TextMessageViewUnbinder<T> createUnbinder(T target) {
    return new TextMessageViewUnbinder<>(target);
  }

  protected static class TextMessageViewUnbinder<T extends TextMessageView> extends MessageViewUnbinder<T> {
    protected TextMessageViewUnbinder(T target) {
      super(target);
    }

    /**
     * super runs first, so a single unbind clears the header together with the three text fields.
     */
    @Override protected void releaseViews(T target) {
      super.releaseViews(target);

      target.mMessageViewTextTv = null;
      target.mMessageViewTextGif = null;
      target.mMessageViewTextContainer = null;
    }
  }
}
