/*
 * Binds the six row views of a music list item holder. Each id is looked up as a required view in
 * the source and cast to its field's type, so a missing id fails inside bind rather than later on.
 * The returned unbinder nulls those fields and drops its target reference, which makes a second
 * unbind throw.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class CRMusicListFragment$MusicItemHolder$$ViewBinder<T extends CRMusicListFragment.MusicItemHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is built before any lookup, but it is only returned after every field has been
    // assigned.
    HolderBindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.left_icon, "field 'leftIcon'");
    target.leftIcon = finder.castView(view, R.id.left_icon, "field 'leftIcon'");
    view = finder.findRequiredView(source, R.id.first_text, "field 'firstText'");
    target.firstText = finder.castView(view, R.id.first_text, "field 'firstText'");
    view = finder.findRequiredView(source, R.id.second_text, "field 'secondText'");
    target.secondText = finder.castView(view, R.id.second_text, "field 'secondText'");
    view = finder.findRequiredView(source, R.id.right_icon, "field 'rightIcon'");
    target.rightIcon = finder.castView(view, R.id.right_icon, "field 'rightIcon'");
    view = finder.findRequiredView(source, R.id.right_text, "field 'rightText'");
    target.rightText = finder.castView(view, R.id.right_text, "field 'rightText'");
    // This is the last lookup. The holder's constructor relies on all six fields being set when it
    // changes their visibility right after binding.
    view = finder.findRequiredView(source, R.id.right_content, "field 'rightContent'");
    target.rightContent = finder.castView(view, R.id.right_content, "field 'rightContent'");
    return unbinder;
  }

  protected HolderBindingUnbinder<T> createUnbinder(T target) {
    return new HolderBindingUnbinder<>(target);
  }

  protected static class HolderBindingUnbinder<T extends CRMusicListFragment.MusicItemHolder> implements Unbinder {
    private T target;

    protected HolderBindingUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    /**
     * Resets the same six fields that bind assigned, and lets a subclass extend the clearing to
     * more fields.
     */
    protected void clearFields(T target) {
      target.leftIcon = null;
      target.firstText = null;
      target.secondText = null;
      target.rightIcon = null;
      target.rightText = null;
      target.rightContent = null;
    }
  }
}
