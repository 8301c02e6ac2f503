/*
 * Binds the image-message views onto an ImageMessageView. MessageView$$ViewBinder first binds the
 * shared header, then the image and its container are looked up in the same source. The matching
 * unbinder clears the base header first through super.releaseViews, then the two image fields.
 */
package com.ixsaza.candy.ui.message.im.imview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixsaza.candy.R;

public class ImageMessageView$$ViewBinder<T extends ImageMessageView> extends MessageView$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast holds because createUnbinder is overridden below, so the base bind builds an
    // ImageMessageViewUnbinder.
    ImageMessageViewUnbinder<T> unbinder = (ImageMessageViewUnbinder<T>) super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent, so both image layouts must contain these two
    // ids.
    view = finder.findRequiredView(source, R.id.message_view_image_content, "field 'mMessageViewImageContent'");
    target.mMessageViewImageContent = finder.castView(view, R.id.message_view_image_content, "field 'mMessageViewImageContent'");
    view = finder.findRequiredView(source, R.id.message_view_image_container, "field 'mMessageViewImageContainer'");
    target.mMessageViewImageContainer = finder.castView(view, R.id.message_view_image_container, "field 'mMessageViewImageContainer'");
    return unbinder;
  }

  @Override
  protected ImageMessageViewUnbinder<T> createUnbinder(T target) {
    return new ImageMessageViewUnbinder<>(target);
  }

  protected static class ImageMessageViewUnbinder<T extends ImageMessageView> extends MessageViewUnbinder<T> {
    protected ImageMessageViewUnbinder(T target) {
      super(target);
    }

    /**
     * Reached only through the base unbind, which refuses a second call, so these fields are
     * cleared once per binding.
     */
    @Override protected void releaseViews(T target) {
      super.releaseViews(target);

      target.mMessageViewImageContent = null;
      target.mMessageViewImageContainer = null;
    }
  }
}
