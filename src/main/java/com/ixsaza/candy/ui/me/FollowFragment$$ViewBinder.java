/*
 * Binds FollowFragment's recycler view and pull-to-refresh frame from the layout source, and
 * returns an unbinder that later nulls both fields. bind() creates the unbinder first, then looks
 * up each required view by id and casts it to the field's type. unbind() may run only once, and a
 * second call throws.
 */
package com.ixsaza.candy.ui.me;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;

public class FollowFragment$$ViewBinder<T extends FollowFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder unbinder = createUnbinder(target);
        // The quoted field name describes the binding if the lookup finds no view for the id or
        // the cast fails.
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        target.ptrFrame = (PtrClassicFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.ptr_frame, "field 'ptrFrame'"), R.id.ptr_frame, "field 'ptrFrame'");
        return unbinder;
    }

    protected ClearingUnbinder<T> createUnbinder(T target) {
        return new ClearingUnbinder(target);
    }

    protected static class ClearingUnbinder<T extends FollowFragment> implements Unbinder {
        private T target;

        protected ClearingUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target is set to null after clearing, so a repeated unbind stops here instead of
            // clearing the fields twice.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(this.target);
            this.target = null;
        }

        protected void clearFields(T target) {
            target.recyclerView = null;
            target.ptrFrame = null;
        }
    }
}
