/*
 * Connects a UserInfoFragment to its inflated layout in ButterKnife's binding style: bind finds
 * the required topbar and content views in source, casts them and writes them into the fragment's
 * fields. It then returns an unbinder that sets those same fields back to null.
 */
package com.ixsaza.candy.ui.me;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;

public class UserInfoFragment$$ViewBinder<T extends UserInfoFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created first and holds the target, and the fields are filled
        // afterwards; findRequiredView fails instead of returning null when an id is missing from
        // the layout.
        FragmentUnbinder<T> unbinder = createUnbinder(target);
        target.topbar = (DefaultTopbar) finder.castView((View) finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
        target.contentView = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.content, "field 'contentView'"), R.id.content, "field 'contentView'");
        return unbinder;
    }

    /**
     * Subclasses may override this to return an unbinder that also clears their own extra fields.
     */
    protected FragmentUnbinder<T> createUnbinder(T fragment) {
        return new FragmentUnbinder<T>(fragment);
    }

    protected static class FragmentUnbinder<T extends UserInfoFragment> implements Unbinder {
        private T target;

        protected FragmentUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind throws, because the first one sets target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            clearFields(target);

            target = null;
        }

        protected void clearFields(T target) {
            target.topbar = null;
            target.contentView = null;
        }
    }
}
