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

/**
 * All six row views are required. A row layout missing any of them throws while binding.
 */
public class CRMusicPlaylistListFragment$MusicItemHolder$$ViewBinder<T extends CRMusicPlaylistListFragment.MusicItemHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    HolderUnbinder<T> unbinder = createUnbinder(target);
    target.leftIcon = finder.castView((View) finder.findRequiredView(source, R.id.left_icon, "field 'leftIcon'"), R.id.left_icon, "field 'leftIcon'");
    target.firstText = finder.castView((View) finder.findRequiredView(source, R.id.first_text, "field 'firstText'"), R.id.first_text, "field 'firstText'");
    target.secondText = finder.castView((View) finder.findRequiredView(source, R.id.second_text, "field 'secondText'"), R.id.second_text, "field 'secondText'");
    target.rightIcon = finder.castView((View) finder.findRequiredView(source, R.id.right_icon, "field 'rightIcon'"), R.id.right_icon, "field 'rightIcon'");
    target.rightText = finder.castView((View) finder.findRequiredView(source, R.id.right_text, "field 'rightText'"), R.id.right_text, "field 'rightText'");
    target.rightContent = finder.castView((View) finder.findRequiredView(source, R.id.right_content, "field 'rightContent'"), R.id.right_content, "field 'rightContent'");
    return unbinder;
  }

  /**
   * Creates a unbinder for this target. Override to create a specialized
   * HolderUnbinder subclass.
   */
  protected HolderUnbinder<T> createUnbinder(T target) {
    return new HolderUnbinder<>(target);
  }

  /**
   * The holder has no click bindings here, so unbinding only nulls the view fields.
   */
  protected static class HolderUnbinder<T extends CRMusicPlaylistListFragment.MusicItemHolder> implements Unbinder {
    private T target;

    protected HolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice throws, since target is cleared after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * This method sets all fields to {@code null}. This is called during {@link
     * #unbind()} and can be overridden by subclasses to clear
     * more fields to prevent memory leaks in the case of incorrect bindings or other issues
     * that prevent the binding instance from being garbage collected.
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
