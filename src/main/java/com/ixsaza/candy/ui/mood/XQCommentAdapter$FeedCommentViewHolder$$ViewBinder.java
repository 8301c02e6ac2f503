/*
 * Fills the five view fields of an XQCommentAdapter.FeedCommentViewHolder and returns an unbinder
 * that clears them. Each id is looked up as a required view, so the comment layout must contain
 * all five. The replied-to parent is kept as a plain View, and the other four are cast to their
 * field types. The unbinder allows one unbind, after which it drops the target.
 */
package com.ixsaza.candy.ui.mood;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class XQCommentAdapter$FeedCommentViewHolder$$ViewBinder<T extends XQCommentAdapter.FeedCommentViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    FeedCommentViewHolderUnbinder<T> unbinder = createUnbinder(target);

    View view;
    view = finder.findRequiredView(source, R.id.feed_comment_becomment_parent, "field 'mBeCommentedUserParent'");
    // No cast is needed because the field is declared as View.
    target.mBeCommentedUserParent = view;
    view = finder.findRequiredView(source, R.id.feed_comment_primary, "field 'mPrimaryComment'");
    target.mPrimaryComment = finder.castView(view, R.id.feed_comment_primary, "field 'mPrimaryComment'");
    view = finder.findRequiredView(source, R.id.feed_comment_time, "field 'mCommentTime'");
    target.mCommentTime = finder.castView(view, R.id.feed_comment_time, "field 'mCommentTime'");
    // This field receives the reply target's nickname in XQCommentAdapter, while feed_comment_user
    // receives the sender's.
    view = finder.findRequiredView(source, R.id.feed_becomment_user, "field 'mBeCommentUser'");
    target.mBeCommentUser = finder.castView(view, R.id.feed_becomment_user, "field 'mBeCommentUser'");
    view = finder.findRequiredView(source, R.id.feed_comment_user, "field 'mCommentUser'");
    target.mCommentUser = finder.castView(view, R.id.feed_comment_user, "field 'mCommentUser'");
    return unbinder;
  }

  /**
   * bind returns whatever this creates, so the unbinder type is decided here.
   */
  protected FeedCommentViewHolderUnbinder<T> createUnbinder(T target) {
    return new FeedCommentViewHolderUnbinder<>(target);
  }

  protected static class FeedCommentViewHolderUnbinder<T extends XQCommentAdapter.FeedCommentViewHolder> implements Unbinder {
    private T target;

    protected FeedCommentViewHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Throws IllegalStateException on a second call, because the first call sets the target to
     * null after release.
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
      target.mBeCommentedUserParent = null;
      target.mPrimaryComment = null;
      target.mCommentTime = null;
      target.mBeCommentUser = null;
      target.mCommentUser = null;
    }
  }
}
