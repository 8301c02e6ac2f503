/*
 * Binds XQSquareFragment's viewPager and topbar fields to views in its inflated layout and returns
 * an Unbinder that clears them again. bind must finish before those fields are used, and unbind
 * may run only once per bind.
 */
package com.ixsaza.candy.ui.mood;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;

public class XQSquareFragment$$ViewBinder<T extends XQSquareFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        FragmentUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView throws when the id is absent from source, and the quoted field name
        // goes into that error message.
        target.viewPager = finder.castView(finder.findRequiredView(source, R.id.square_viewpager, "field 'viewPager'"), R.id.square_viewpager, "field 'viewPager'");
        target.topbar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
        return unbinder;
    }

    protected FragmentUnbinder<T> createUnbinder(T target) {
        return new FragmentUnbinder<>(target);
    }

    protected static class FragmentUnbinder<T extends XQSquareFragment> implements Unbinder {
        private T target;

        protected FragmentUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind() fails this check, because the first call set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            releaseFields(target);
            target = null;
        }

        protected void releaseFields(T target) {
            target.viewPager = null;
            target.topbar = null;
        }
    }
}
