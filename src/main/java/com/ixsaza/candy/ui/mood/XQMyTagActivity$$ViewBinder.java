/*
 * Fills the activity's pager and top bar fields from its layout and clears them again. bind looks
 * up each required view by id, casts it to the field's type and assigns it. It returns an unbinder
 * that holds the activity. The first unbind nulls those same fields; any later call throws
 * IllegalStateException.
 */
package com.ixsaza.candy.ui.mood;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;

public class XQMyTagActivity$$ViewBinder<T extends XQMyTagActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is made before the lookups and holds the target. createUnbinder is the hook
        // a subclass can override to return an unbinder that clears more fields.
        MyTagUnbinder<T> unbinder = createUnbinder(target);

        target.viewPager = (ViewPager) finder.castView(finder.findRequiredView(source,
                R.id.square_viewpager, "field 'viewPager'"), R.id.square_viewpager, "field 'viewPager'");
        target.topbar = (TabLayoutTopbar) finder.castView(finder.findRequiredView(source, R.id.topbar,
                "field 'topbar'"), R.id.topbar, "field 'topbar'");

        return unbinder;
    }

    protected MyTagUnbinder<T> createUnbinder(T target) {
        return new MyTagUnbinder<>(target);
    }

    protected static class MyTagUnbinder<T extends XQMyTagActivity> implements Unbinder {
        private T target;

        protected MyTagUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.clearFields(this.target);
                // Dropping the reference is what makes a repeated unbind fail instead of clearing
                // twice.
                this.target = null;
            }
        }

        protected void clearFields(T target) {
            target.viewPager = null;
            target.topbar = null;
        }
    }
}
