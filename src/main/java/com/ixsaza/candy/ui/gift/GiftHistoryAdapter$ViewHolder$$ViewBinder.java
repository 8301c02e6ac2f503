/*
 * Holds the view-binding step for one gift history row: bind fills the row holder's five view
 * fields from the inflated item view, and the returned unbinder later clears them. The fields are
 * looked up in a fixed order, and each one is resolved by id and then cast to the field's declared
 * type. The unbinder keeps the holder until unbind is called, and the holder is the only state the
 * two share.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class GiftHistoryAdapter$ViewHolder$$ViewBinder<T extends GiftHistoryAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup goes through findRequiredView, so a layout without one of these ids fails here
    // during binding, not later when the field is read.
    view = finder.findRequiredView(source, R.id.gift_icon, "field 'giftIcon'");
    target.giftIcon = finder.castView(view, R.id.gift_icon, "field 'giftIcon'");
    view = finder.findRequiredView(source, R.id.first_text, "field 'firstTextView'");
    target.firstTextView = finder.castView(view, R.id.first_text, "field 'firstTextView'");
    view = finder.findRequiredView(source, R.id.stamp, "field 'stamp'");
    target.stamp = finder.castView(view, R.id.stamp, "field 'stamp'");
    view = finder.findRequiredView(source, R.id.first_content, "field 'firstContent'");
    target.firstContent = finder.castView(view, R.id.first_content, "field 'firstContent'");
    view = finder.findRequiredView(source, R.id.second_text, "field 'secondTextView'");
    target.secondTextView = finder.castView(view, R.id.second_text, "field 'secondTextView'");
    return unbinder;
  }

  /**
   * Protected so that a subclass can supply its own unbinder, for example one that also clears
   * extra fields, while bind stays unchanged.
   */
  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<T>(target);
  }

  protected static class ViewHolderUnbinder<T extends GiftHistoryAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding is one-shot: the first call clears target, so any second call lands here and
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    /**
     * Clears the same five fields that bind set, so the holder no longer keeps references to the
     * row's views.
     */
    protected void unbindViews(T target) {
      target.giftIcon = null;
      target.firstTextView = null;
      target.stamp = null;
      target.firstContent = null;
      target.secondTextView = null;
    }
  }
}
