/*
 * Connects XQPublishActivity's seven view fields and four click handlers to the views of an
 * inflated layout, and undoes that connection later. bind looks up each view by id and casts it
 * into the matching field. For the publish, change-background, upload-background and change-style
 * views it also keeps the view in the returned binding and attaches a debouncing listener that
 * calls the target's handler. The returned Unbinder clears those fields and listeners, and it may
 * run only once per bind.
 */
package com.ixsaza.candy.ui.mood;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;

public class XQPublishActivity$$ViewBinder<T extends XQPublishActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // createBinding is the one place the binding object is made; the binding holds the target
    // until unbind.
    XQPublishActivity$$ViewBinder.PublishActivityBinding<T> binding = createBinding(target);

    View view;
    // findRequiredView fails with the given description when the id is absent from source, so a
    // layout missing any of these ids stops bind before the later fields are set; castView
    // likewise reports the field name if the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.topbar, "field 'mTopbar'");
    target.mTopbar = finder.castView(view, R.id.topbar, "field 'mTopbar'");
    view = finder.findRequiredView(source, R.id.mood_background, "field 'mMoodBackgroundIMG'");
    target.mMoodBackgroundIMG = finder.castView(view, R.id.mood_background, "field 'mMoodBackgroundIMG'");
    view = finder.findRequiredView(source, R.id.mood_detail, "field 'mMoodDetailTV'");
    target.mMoodDetailTV = finder.castView(view, R.id.mood_detail, "field 'mMoodDetailTV'");
    view = finder.findRequiredView(source, R.id.publish, "field 'mPublishBtn' and method 'onPublishClick'");
    target.mPublishBtn = finder.castView(view, R.id.publish, "field 'mPublishBtn'");
    // The view is kept in the binding as well as in the field, so clearViews can remove this
    // listener through it.
    binding.publishView = view;
    // DebouncingOnClickListener drops clicks that arrive before the re-enable step, posted when a
    // click is handled, has run, so a quick double tap starts one publish rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPublishClick();
      }
    });
    view = finder.findRequiredView(source, R.id.change_background, "field 'mChangeBackgroundTV' and method 'onChangeBackgroundClick'");
    target.mChangeBackgroundTV = finder.castView(view, R.id.change_background, "field 'mChangeBackgroundTV'");
    binding.changeBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onChangeBackgroundClick();
      }
    });
    view = finder.findRequiredView(source, R.id.upload_background, "field 'mUploadBackgroundTV' and method 'onUploadBackgroundClick'");
    target.mUploadBackgroundTV = finder.castView(view, R.id.upload_background, "field 'mUploadBackgroundTV'");
    binding.uploadBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onUploadBackgroundClick();
      }
    });
    view = finder.findRequiredView(source, R.id.change_style, "field 'mChangeStypleTV' and method 'onChangeTextStyleClick'");
    target.mChangeStypleTV = finder.castView(view, R.id.change_style, "field 'mChangeStypleTV'");
    binding.changeStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onChangeTextStyleClick();
      }
    });

    return binding;
  }

  protected PublishActivityBinding<T> createBinding(T target) {
    return new PublishActivityBinding<>(target);
  }

  protected static class PublishActivityBinding<T extends XQPublishActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private T target;

    View publishView;

    View changeBackgroundView;

    View uploadBackgroundView;

    View changeStyleView;

    protected PublishActivityBinding(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind on the same binding throws instead of clearing fields of a target it no
      // longer holds.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(this.target);
      this.target = null;
    }

    protected void clearViews(T target) {
      target.mTopbar = null;
      target.mMoodBackgroundIMG = null;
      target.mMoodDetailTV = null;
      // Each listener is detached through the view saved in bind before the target's field is
      // nulled, so the views stop calling into the target.
      publishView.setOnClickListener(null);
      target.mPublishBtn = null;
      changeBackgroundView.setOnClickListener(null);
      target.mChangeBackgroundTV = null;
      uploadBackgroundView.setOnClickListener(null);
      target.mUploadBackgroundTV = null;
      changeStyleView.setOnClickListener(null);
      target.mChangeStypleTV = null;
    }
  }
}
