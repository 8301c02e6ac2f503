/*
 * Binds the recycler view, pull-to-refresh frame and topbar of SayHiSessionFragment from its
 * inflated layout, and returns an Unbinder that nulls all three. Each lookup requires the id to be
 * present and the view to cast to the field's declared type, so a layout mismatch fails during
 * binding rather than later in initViews. The UnbinderImpl is created before the lookups and holds
 * the fragment until unbind. unbind clears the fields once; a second call throws
 * IllegalStateException because the target is already null.
 */
package com.ixsaza.candy.ui.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;

public class SayHiSessionFragment$$ViewBinder<T extends SayHiSessionFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        UnbinderImpl<T> unbinder = createUnbinder(target);
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        target.ptrFrame = (PtrClassicFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.ptr_frame, "field 'ptrFrame'"), R.id.ptr_frame, "field 'ptrFrame'");
        target.topbar = (DefaultTopbar) finder.castView((View) finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
        return unbinder;
    }

    protected UnbinderImpl<T> createUnbinder(T target) {
        return new UnbinderImpl<>(target);
    }

    protected static class UnbinderImpl<T extends SayHiSessionFragment> implements Unbinder {
        private T target;

        protected UnbinderImpl(T target) {
            this.target = target;
        }

        @Override // butterknife.Unbinder
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(this.target);
            this.target = null;
        }

        /**
         * Must cover every field set in bind; a field bound but not cleared here would keep its
         * view after unbind.
         */
        protected void clearFields(T target) {
            target.recyclerView = null;
            target.ptrFrame = null;
            target.topbar = null;
        }
    }
}
