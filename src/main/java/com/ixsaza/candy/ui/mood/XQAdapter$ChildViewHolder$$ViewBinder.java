/*
 * Fills the five view fields of an XQAdapter.ChildViewHolder from its item view and returns an
 * unbinder that clears them. Each field is found by its id and cast to the field's type. A missing
 * id makes binding fail, so the card layout must contain all five ids.
 */
package com.ixsaza.candy.ui.mood;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class XQAdapter$ChildViewHolder$$ViewBinder<T extends XQAdapter.ChildViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    XQChildViewHolderUnbinder<T> unbinder = createUnbinder(target);

    View view;
    view = finder.findRequiredView(source, R.id.mood_image, "field 'mMoodImage'");
    target.mMoodImage = finder.castView(view, R.id.mood_image, "field 'mMoodImage'");
    view = finder.findRequiredView(source, R.id.mood_desp, "field 'mMoodDesp'");
    target.mMoodDesp = finder.castView(view, R.id.mood_desp, "field 'mMoodDesp'");
    // The field names differ from the ids: zan fills mZanCountTV and comment fills
    // mCommentCountTv.
    view = finder.findRequiredView(source, R.id.zan, "field 'mZanCountTV'");
    target.mZanCountTV = finder.castView(view, R.id.zan, "field 'mZanCountTV'");
    view = finder.findRequiredView(source, R.id.comment, "field 'mCommentCountTv'");
    target.mCommentCountTv = finder.castView(view, R.id.comment, "field 'mCommentCountTv'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'mDeleteBtn'");
    target.mDeleteBtn = finder.castView(view, R.id.btn_delete, "field 'mDeleteBtn'");
    return unbinder;
  }

  /**
   * bind returns whatever this creates, so overriding it changes the unbinder type.
   */
  protected XQChildViewHolderUnbinder<T> createUnbinder(T target) {
    return new XQChildViewHolderUnbinder<>(target);
  }

  protected static class XQChildViewHolderUnbinder<T extends XQAdapter.ChildViewHolder> implements Unbinder {
    private T target;

    protected XQChildViewHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Allows a single unbind: the target is dropped after release, so a second call throws
     * IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * Clears exactly the five fields that bind assigned.
     */
    protected void releaseViews(T target) {
      target.mMoodImage = null;
      target.mMoodDesp = null;
      target.mZanCountTV = null;
      target.mCommentCountTv = null;
      target.mDeleteBtn = null;
    }
  }
}
