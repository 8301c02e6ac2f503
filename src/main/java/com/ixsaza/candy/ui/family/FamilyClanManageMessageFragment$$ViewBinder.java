/*
 * Connects FamilyClanManageMessageFragment to its layout. bind finds the topbar, list and
 * pull-to-refresh views by id in the source, casts each one to its field's type and stores it on
 * the target. It then returns an unbinder that later sets the same three fields back to null, and
 * the unbinder keeps the target only until its first unbind.
 */
package com.ixsaza.candy.ui.family;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;

public class FamilyClanManageMessageFragment$$ViewBinder<T extends FamilyClanManageMessageFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is made before any lookup, but if a required view is missing,
        // findRequiredView throws and no unbinder is handed out.
        FragmentUnbinder<T> unbinder = createUnbinder(target);
        target.topbar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar,
                "field 'topbar'");
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"),
                R.id.recyclerView, "field 'recyclerView'");
        target.ptrFrame = finder.castView(finder.findRequiredView(source, R.id.ptr_frame, "field 'ptrFrame'"),
                R.id.ptr_frame, "field 'ptrFrame'");
        return unbinder;
    }

    protected FragmentUnbinder<T> createUnbinder(final T target) {
        return new FragmentUnbinder<>(target);
    }

    protected static class FragmentUnbinder<T extends FamilyClanManageMessageFragment> implements Unbinder {
        private T target;

        protected FragmentUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Dropping target after the first call makes a second unbind throw instead of clearing
            // the fields twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.topbar = null;
            target.recyclerView = null;
            target.ptrFrame = null;
        }
    }
}
