/*
 * Binds the view fields of a GiftPanelActivity to views looked up by resource id, and sends clicks
 * on the add-diamond view to the activity's onClick. bind looks up each required view through the
 * Finder, casts it to the field's type and stores it on the target. It also keeps the add-diamond
 * view on the returned unbinder. Calling unbind later nulls those fields and removes that view's
 * click listener. unbind works once; a second call throws.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class GiftPanelActivity$$ViewBinder<T extends GiftPanelActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        ActivityUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // The quoted description names the field in the error that is raised when the id is
        // missing from the source or the view has the wrong type.
        view = finder.findRequiredView(source, R.id.topbar, "field 'topbar'");
        target.topbar = finder.castView(view, R.id.topbar, "field 'topbar'");
        view = finder.findRequiredView(source, R.id.gift_panel, "field 'giftPanel'");
        target.giftPanel = finder.castView(view, R.id.gift_panel, "field 'giftPanel'");
        view = finder.findRequiredView(source, R.id.gold_num, "field 'goldNum'");
        target.goldNum = finder.castView(view, R.id.gold_num, "field 'goldNum'");
        view = finder.findRequiredView(source, R.id.diamond_num, "field 'diamondNum'");
        target.diamondNum = finder.castView(view, R.id.diamond_num, "field 'diamondNum'");
        view = finder.findRequiredView(source, R.id.add_diamond, "field 'addDiamond' and method 'onClick'");
        target.addDiamond = finder.castView(view, R.id.add_diamond, "field 'addDiamond'");
        // The add-diamond view, not a layout root, is stored here so that clearBindings can remove
        // its listener.
        unbinder.rootView = view;
        // The debouncing listener ignores repeated clicks that come in quick succession before
        // passing a click on to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        return unbinder;
    }

    /**
     * Subclasses can override this to supply their own unbinder.
     */
    protected ActivityUnbinder<T> createUnbinder(T target) {
        return new ActivityUnbinder<>(target);
    }

    /**
     * Simple activity-specific unbinder.
     */
    protected static class ActivityUnbinder<T extends GiftPanelActivity> implements Unbinder {
        View rootView;
        private T target;

        protected ActivityUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means the bindings were already cleared, so a second unbind call fails
            // here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearBindings(target);
            target = null;
        }

        protected void clearBindings(T target) {
            target.topbar = null;
            target.giftPanel = null;
            target.goldNum = null;
            target.diamondNum = null;
            // The listener is removed through the stored view, so it is cleared even after the
            // target's field is set to null.
            rootView.setOnClickListener(null);
            target.addDiamond = null;
        }
    }
}
