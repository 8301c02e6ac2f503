/*
 * Fills the seven view fields of the gift quantity screen from the inflated layout: top bar, gift
 * icon, name, currency icon, price, number wheel and confirm button. It returns an unbinder that
 * nulls all seven. The fragment calls bind from onCreateView, so every field is set before
 * initViews configures them. The unbinder works once only.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.TurnplateView;

public class GiftSelectNumsFragment$$ViewBinder<T extends com.ixsaza.candy.ui.gift.GiftSelectNumsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    GiftSelectNumsFragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required, so a missing id fails the bind. castView converts the view to the
    // field's declared type, so an id pointing at a view of another class fails here rather than
    // later in the fragment.
    view = finder.findRequiredView(source, R.id.topbar, "field 'topbar'");
    target.topbar = finder.castView(view, R.id.topbar, "field 'topbar'");
    view = finder.findRequiredView(source, R.id.icon_gift, "field 'iconGift'");
    target.iconGift = finder.castView(view, R.id.icon_gift, "field 'iconGift'");
    view = finder.findRequiredView(source, R.id.name_gift, "field 'nameGift'");
    target.nameGift = finder.castView(view, R.id.name_gift, "field 'nameGift'");
    view = finder.findRequiredView(source, R.id.gift_type, "field 'giftType'");
    target.giftType = finder.castView(view, R.id.gift_type, "field 'giftType'");
    view = finder.findRequiredView(source, R.id.gift_price, "field 'giftPrice'");
    target.giftPrice = finder.castView(view, R.id.gift_price, "field 'giftPrice'");
    view = finder.findRequiredView(source, R.id.turnplate_view, "field 'turnplateView'");
    target.turnplateView = finder.castView(view, R.id.turnplate_view, "field 'turnplateView'");
    view = finder.findRequiredView(source, R.id.selected_indicator, "field 'selectedIndicator'");
    target.selectedIndicator = finder.castView(view, R.id.selected_indicator, "field 'selectedIndicator'");
    return unbinder;
  }

  /**
   * Kept as its own protected method so that a subclass binder can return an unbinder that clears
   * extra fields.
   */
  protected GiftSelectNumsFragmentUnbinder<T> createUnbinder(T target) {
    return new GiftSelectNumsFragmentUnbinder<T>(target);
  }

  protected static class GiftSelectNumsFragmentUnbinder<T extends com.ixsaza.candy.ui.gift.GiftSelectNumsFragment> implements Unbinder {
    private T target;

    protected GiftSelectNumsFragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws because target was nulled by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }

    /**
     * This list must match the seven fields bind assigns; a field left out here would keep holding
     * its view after unbind.
     */
    protected void clearBindings(T target) {
      target.topbar = null;
      target.iconGift = null;
      target.nameGift = null;
      target.giftType = null;
      target.giftPrice = null;
      target.turnplateView = null;
      target.selectedIndicator = null;
    }
  }
}
