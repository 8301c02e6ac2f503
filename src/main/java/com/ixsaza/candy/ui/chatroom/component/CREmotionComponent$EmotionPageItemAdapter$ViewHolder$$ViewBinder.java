/*
 * Binds a grid item holder's emotionIcon and emotionName fields to the views with ids emotion_icon
 * and emotion_name in the given source, casting each to its field's type. The holder's constructor
 * triggers this through ButterKnife.bind, so both fields are set before any emotion is bound to
 * the row. The returned ViewHolderUnbinder holds the holder until unbind, which nulls both fields.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CREmotionComponent$EmotionPageItemAdapter$ViewHolder$$ViewBinder<T extends CREmotionComponent.EmotionPageItemAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.emotion_icon, "field 'emotionIcon'");
    target.emotionIcon = finder.castView(view, R.id.emotion_icon, "field 'emotionIcon'");
    view = finder.findRequiredView(source, R.id.emotion_name, "field 'emotionName'");
    target.emotionName = finder.castView(view, R.id.emotion_name, "field 'emotionName'");
    return unbinder;
  }

  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<T>(target);
  }

  protected static class ViewHolderUnbinder<T extends CREmotionComponent.EmotionPageItemAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Throws on a second call because the first one nulled target; createUnbinder is protected,
      // so a subclass can return an unbinder whose releaseViews clears more fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      target.emotionIcon = null;
      target.emotionName = null;
    }
  }
}
