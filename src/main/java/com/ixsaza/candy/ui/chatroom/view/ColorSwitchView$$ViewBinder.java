/*
 * Binds the four swatch views of ColorSwitchView by id for Butter Knife. bind looks up each
 * required view in the source, casts it and stores it in the target field, then returns an
 * unbinder. The unbinder nulls those fields, and unbind may be called only once.
 */
package com.ixsaza.candy.ui.chatroom.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class ColorSwitchView$$ViewBinder<T extends ColorSwitchView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        // Each lookup uses findRequiredView, so an id missing from the inflated layout fails at
        // bind time and names the field in the message.
        target.blackColor = finder.castView(finder.findRequiredView(source, R.id.black_color, "field 'blackColor'"), R.id.black_color, "field 'blackColor'");
        target.redColor = finder.castView(finder.findRequiredView(source, R.id.red_color, "field 'redColor'"), R.id.red_color, "field 'redColor'");
        target.greenColor = finder.castView(finder.findRequiredView(source, R.id.green_color, "field 'greenColor'"), R.id.green_color, "field 'greenColor'");
        target.blueColor = finder.castView(finder.findRequiredView(source, R.id.blue_color, "field 'blueColor'"), R.id.blue_color, "field 'blueColor'");
        return unbinder;
    }

    /**
     * Protected so that a subclass binder can supply an unbinder that clears more fields.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends ColorSwitchView> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The target is cleared after the first unbind, so a second call throws instead of
            // clearing twice.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.clearFields(this.target);
                this.target = null;
            }
        }

        protected void clearFields(T target) {
            target.blackColor = null;
            target.redColor = null;
            target.greenColor = null;
            target.blueColor = null;
        }
    }
}
