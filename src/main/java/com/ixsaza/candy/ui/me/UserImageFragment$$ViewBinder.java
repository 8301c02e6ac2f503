/*
 * Binds the fragment's pager and tab layout views from a layout source into the target's fields by
 * resource id, and returns an unbinder that clears those fields again. bind looks up each required
 * view, casts it to the field's type and stores it, while the unbinder holds the same target until
 * unbind runs.
 */
package com.ixsaza.candy.ui.me;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;

public class UserImageFragment$$ViewBinder<T extends com.ixsaza.candy.ui.me.UserImageFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        UserImageFragment$$ViewBinder.BindingUnbinder<T> localUnbinder = createUnbinder(target);
        View view;
        // The field description is used in the error raised when the id is missing or the found
        // view does not match the field's type.
        view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewpager'");
        view = (View) finder.findRequiredView(source, R.id.tablayout, "field 'tablayout'");
        target.tablayout = (CustomTabLayout) finder.castView(view, R.id.tablayout, "field 'tablayout'");
        return localUnbinder;
    }

    protected UserImageFragment$$ViewBinder.BindingUnbinder<T> createUnbinder(T target) {
        return new BindingUnbinder<>(target);
    }

    protected static class BindingUnbinder<T extends UserImageFragment> implements Unbinder {
        private T target;

        protected BindingUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // After the first unbind the target is null, so a second call throws and each unbinder
            // clears its fields only once.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");
            releaseFields(target);
            target = null;
        }

        protected void releaseFields(T target) {
            target.viewpager = null;
            target.tablayout = null;
        }
    }
}
