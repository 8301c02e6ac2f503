/*
 * Looks up each child view of a NormalSettingItem by resource id and stores it in the matching
 * package-private field of the target. It then returns an unbinder that later sets every one of
 * those fields back to null. bind has to run after the item's layout is in place, because every
 * lookup here is required.
 */
package com.ixsaza.candy.ui.common.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class NormalSettingItem$$ViewBinder<T extends NormalSettingItem> implements ViewBinder<T> {
  /**
   * Each field is bound in two steps. findRequiredView fails with a message naming the field when
   * the id is absent from source. castView then checks the view against the field's declared type.
   * So a layout that drops or retypes one of these views fails at bind time rather than later.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    NormalSettingItemUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.item_setting_icon, "field 'mIconIV'");
    target.mIconIV = finder.castView(view, R.id.item_setting_icon, "field 'mIconIV'");
    view = finder.findRequiredView(source, R.id.item_setting_text, "field 'mTextTV'");
    target.mTextTV = finder.castView(view, R.id.item_setting_text, "field 'mTextTV'");
    view = finder.findRequiredView(source, R.id.item_setting_arrow_right, "field 'mArrowIV'");
    target.mArrowIV = finder.castView(view, R.id.item_setting_arrow_right, "field 'mArrowIV'");
    view = finder.findRequiredView(source, R.id.item_setting_red_circle, "field 'mItemSettingRedCircle'");
    // No cast step is needed here because the target field is declared as a plain View.
    target.mItemSettingRedCircle = view;
    view = finder.findRequiredView(source, R.id.item_setting_right_text, "field 'itemSettingRightText'");
    target.itemSettingRightText = finder.castView(view, R.id.item_setting_right_text, "field 'itemSettingRightText'");
    view = finder.findRequiredView(source, R.id.arrow_parent, "field 'arrowParent'");
    target.arrowParent = finder.castView(view, R.id.arrow_parent, "field 'arrowParent'");
    view = finder.findRequiredView(source, R.id.switch_btn, "field 'switchBtn'");
    target.switchBtn = finder.castView(view, R.id.switch_btn, "field 'switchBtn'");
    return unbinder;
  }

  /** Simply determines the unbinder used by this binder. */
  protected NormalSettingItemUnbinder<T> createUnbinder(T target) {
    return new NormalSettingItemUnbinder<>(target);
  }

  /** Simple unbinder that holds a reference to the target and clears it when called. */
  protected static class NormalSettingItemUnbinder<T extends NormalSettingItem>
      implements Unbinder {
    private T target;

    protected NormalSettingItemUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clearing the fields and then dropping the target means the unbinder no longer keeps the view
     * reachable. A second call finds target null and throws instead of clearing again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.mIconIV = null;
      target.mTextTV = null;
      target.mArrowIV = null;
      target.mItemSettingRedCircle = null;
      target.itemSettingRightText = null;
      target.arrowParent = null;
      target.switchBtn = null;
    }
  }
}
