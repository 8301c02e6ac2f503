/*
 * Binds the detail screen's views to the activity's fields and attaches click listeners, then
 * returns an Unbinder that undoes both. bind finds each required view by id in the source, casts
 * it to the field's type and assigns it to the target. The three clickable layouts are also kept
 * in Bindings, so clearFields can detach their listeners after the target's own fields are nulled.
 * unbind works once; calling it again throws.
 */
package com.ixsaza.candy.ui.mood;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;

public class XQDetailActivity$$ViewBinder<T extends XQDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Bindings is created first so each clickable view can be recorded on it as soon as it is
    // found.
    Bindings<T> bindings = createBindings(target);
    View view;
    // The description string is only used in the error Butter Knife raises when the id is missing
    // from the layout or the view has the wrong type.
    target.mTopbar = (DefaultTopbar) finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'mTopbar'"), R.id.topbar, "field 'mTopbar'");
    target.mFeedDetailRecyclerView = (RecyclerView) finder.castView(finder.findRequiredView(source, R.id.feed_detail_recyclerView, "field 'mFeedDetailRecyclerView'"), R.id.feed_detail_recyclerView, "field 'mFeedDetailRecyclerView'");
    target.mPtrFrame = (PtrClassicFrameLayout) finder.castView(finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'"), R.id.ptr_frame, "field 'mPtrFrame'");
    target.mZanIcon = (ImageView) finder.castView(finder.findRequiredView(source, R.id.zan_icon, "field 'mZanIcon'"), R.id.zan_icon, "field 'mZanIcon'");
    target.mZanCount = (TextView) finder.castView(finder.findRequiredView(source, R.id.zan_count, "field 'mZanCount'"), R.id.zan_count, "field 'mZanCount'");
    // The shared local `view` is reused for the three clickable layouts, and the description names
    // both the field and onClick so a lookup error points at both.
    view = finder.findRequiredView(source, R.id.feed_detail_zan, "field 'mFeedDetailZan' and method 'onClick'");
    target.mFeedDetailZan = (RelativeLayout) finder.castView(view, R.id.feed_detail_zan, "field 'mFeedDetailZan'");
    // The view is kept here because clearFields nulls the target field before it could reach the
    // view again to remove the listener.
    bindings.zanView = view;
    // Butter Knife's debouncing listener drops a rapid repeat click before it reaches
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // All three layouts forward to the same onClick, which tells them apart by view id.
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_detail_comment, "field 'mFeedDetailComment' and method 'onClick'");
    target.mFeedDetailComment = (RelativeLayout) finder.castView(view, R.id.feed_detail_comment, "field 'mFeedDetailComment'");
    bindings.commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_detail_private_msg, "field 'mFeedDetailPrivateMsg' and method 'onClick'");
    target.mFeedDetailPrivateMsg = (RelativeLayout) finder.castView(view, R.id.feed_detail_private_msg, "field 'mFeedDetailPrivateMsg'");
    bindings.privateMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mContentRootView = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.content_root_view, "field 'mContentRootView'"), R.id.content_root_view, "field 'mContentRootView'");
    target.mInputPanelContainer = (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.input_panel_container, "field 'mInputPanelContainer'"), R.id.input_panel_container, "field 'mInputPanelContainer'");
    target.bottomPanel = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.bottom_panel, "field 'bottomPanel'"), R.id.bottom_panel, "field 'bottomPanel'");
    return bindings;
  }

  /**
   * Subclasses can override this to return their own Bindings subclass, for example one whose
   * clearFields also clears extra fields.
   */
  protected Bindings<T> createBindings(T target) {
    return new Bindings<T>(target);
  }

  /**
   * Holds the target until unbind, plus the three clickable views whose listeners must be removed.
   */
  protected static class Bindings<T extends XQDetailActivity> implements Unbinder {
    private T target;

    View zanView;

    View commentView;

    View privateMsgView;

    protected Bindings(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is null after the first unbind, so a second call fails instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.mTopbar = null;
      target.mFeedDetailRecyclerView = null;
      target.mPtrFrame = null;
      target.mZanIcon = null;
      target.mZanCount = null;
      // The listener is removed through the saved view before the matching field on the target is
      // set to null.
      zanView.setOnClickListener(null);
      target.mFeedDetailZan = null;
      commentView.setOnClickListener(null);
      target.mFeedDetailComment = null;
      privateMsgView.setOnClickListener(null);
      target.mFeedDetailPrivateMsg = null;
      target.mContentRootView = null;
      target.mInputPanelContainer = null;
      target.bottomPanel = null;
    }
  }
}
