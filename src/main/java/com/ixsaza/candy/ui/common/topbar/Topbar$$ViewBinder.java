/*
 * ButterKnife view binder for Topbar: bind looks up the four required child views in the inflated
 * base layout and stores them in the target's package-visible fields. It returns an unbinder that
 * later nulls those fields. The unbinder may be used only once.
 */
package com.ixsaza.candy.ui.common.topbar;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.framework.percentsupportextends.PercentLinearLayout;

public class Topbar$$ViewBinder<T extends Topbar> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before the lookups through an overridable hook, so a subclass
        // binder can return its own unbinder that clears extra fields.
        TopbarUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails with the quoted field name if the id is missing, and castView
        // fails if the view has the wrong type, so a layout mismatch is caught at bind time.
        target.mTopbarLeftParent = ((RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.topbar_left, "field 'mTopbarLeftParent'"), R.id.topbar_left, "field 'mTopbarLeftParent'"));
        target.mTopbarCenterParent = ((RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.topbar_center, "field 'mTopbarCenterParent'"), R.id.topbar_center, "field 'mTopbarCenterParent'"));
        target.mTopbarRightParent = ((RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.topbar_right, "field 'mTopbarRightParent'"), R.id.topbar_right, "field 'mTopbarRightParent'"));
        target.topbarBaseParent = ((PercentLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.topbar_base_parent, "field 'topbarBaseParent'"), R.id.topbar_base_parent, "field 'topbarBaseParent'"));
        return unbinder;
    }

    protected TopbarUnbinder<T> createUnbinder(T target) {
        return new TopbarUnbinder<>(target);
    }

    protected static class TopbarUnbinder<T extends Topbar> implements Unbinder {

        private T target;

        protected TopbarUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind call finds target already null and throws, instead of silently
            // clearing nothing.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(this.target);
            // Dropping the reference stops the unbinder from keeping the Topbar alive and marks
            // the bindings as cleared.
            this.target = null;
        }

        /**
         * Subclasses override this and call super so that every bound field is cleared.
         */
        protected void clearFields(T target) {
            target.mTopbarLeftParent = null;
            target.mTopbarCenterParent = null;
            target.mTopbarRightParent = null;
            target.topbarBaseParent = null;
        }
    }
}
