/*
 * Connects an inflated CandySlideView layout to the target's fields and sends clicks on the four
 * parent rows to target.onClick. bind looks up each required view by id and casts it into its
 * field. For the four clickable rows, it also records the view in a BoundViews object and attaches
 * a debouncing click listener. The returned BoundViews is the Unbinder: unbind nulls every field,
 * removes those listeners, and works once per bind.
 */
package com.ixsaza.candy.ui.common;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class CandySlideView$$ViewBinder<T extends CandySlideView> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so each clickable view can be stored on it as it is bound; subclasses can
    // override createUnbinder to return their own BoundViews.
    BoundViews<T> viewBoundViews = createUnbinder(target);

    View view;
    // findRequiredView throws when the id is not found under source; the description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.avater, "field 'avater'");
    target.avater = finder.castView(view, R.id.avater, "field 'avater'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.id, "field 'idView'");
    target.idView = finder.castView(view, R.id.id, "field 'idView'");
    view = finder.findRequiredView(source, R.id.mood, "field 'mood'");
    target.mood = finder.castView(view, R.id.mood, "field 'mood'");
    // The description names both the field and the onClick method because this one view serves
    // both bindings.
    view = finder.findRequiredView(source, R.id.mood_parent, "field 'moodParent' and method 'onClick'");
    target.moodParent = finder.castView(view, R.id.mood_parent, "field 'moodParent'");
    // The uncast view is kept here so clearViews can still remove its listener after the target
    // field is nulled.
    viewBoundViews.moodView = view;
    // DebouncingOnClickListener passes only the first of rapid successive clicks to doClick, so a
    // quick double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.gift, "field 'gift'");
    target.gift = finder.castView(view, R.id.gift, "field 'gift'");
    view = finder.findRequiredView(source, R.id.gift_parent, "field 'giftParent' and method 'onClick'");
    target.giftParent = finder.castView(view, R.id.gift_parent, "field 'giftParent'");
    viewBoundViews.giftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.charge, "field 'charge'");
    target.charge = finder.castView(view, R.id.charge, "field 'charge'");
    view = finder.findRequiredView(source, R.id.charge_parent, "field 'chargeParent' and method 'onClick'");
    target.chargeParent = finder.castView(view, R.id.charge_parent, "field 'chargeParent'");
    viewBoundViews.chargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.setting, "field 'setting'");
    target.setting = finder.castView(view, R.id.setting, "field 'setting'");
    view = finder.findRequiredView(source, R.id.setting_parent, "field 'settingParent' and method 'onClick'");
    target.settingParent = finder.castView(view, R.id.setting_parent, "field 'settingParent'");
    viewBoundViews.settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.arrow = finder.castView(view, R.id.arrow, "field 'arrow'");
    // The caller keeps this to call unbind later; the target's fields stay set until then.
    return viewBoundViews;
  }

  protected BoundViews<T> createUnbinder(T target) {
    return new BoundViews<>(target);
  }

  /**
   * Implementation of {@link Unbinder} that clears the references to
   * views that have been bound and removes their click listeners.
   */
  protected static class BoundViews<T extends CandySlideView> implements Unbinder {
    /**
     * Nulled by unbind, which marks these bindings as cleared.
     */
    private T target;

    View moodView;
    View giftView;
    View chargeView;
    View settingView;

    protected BoundViews(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * Each row's listener is detached before its field is nulled; the stored view references
     * themselves stay set.
     */
    protected void clearViews(T target) {
      target.avater = null;
      target.nickname = null;
      target.idView = null;
      target.mood = null;
      moodView.setOnClickListener(null);
      target.moodParent = null;
      target.gift = null;
      giftView.setOnClickListener(null);
      target.giftParent = null;
      target.charge = null;
      chargeView.setOnClickListener(null);
      target.chargeParent = null;
      target.setting = null;
      settingView.setOnClickListener(null);
      target.settingParent = null;
      target.arrow = null;
    }
  }
}
