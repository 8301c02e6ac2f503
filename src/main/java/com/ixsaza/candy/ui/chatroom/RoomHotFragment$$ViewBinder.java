/*
 * Binds the fragment's list and its pull-to-refresh container from an inflated view, and returns
 * an unbinder that later clears them. bind looks up each view by resource id through the Finder,
 * casts it and stores it in the target's field. The returned FragmentUnbinder holds the target
 * until unbind nulls both fields. After that the unbinder is spent, and a second unbind throws.
 */
package com.ixsaza.candy.ui.chatroom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;

public class RoomHotFragment$$ViewBinder<T extends RoomHotFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup, so a subclass that overrides createUnbinder
        // still gets the target it will clear.
        FragmentUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView fails with the quoted field description when the id is absent from the
        // view, and castView does the same when the view has another type.
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        target.ptrFrame = (PtrClassicFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.ptr_frame, "field 'ptrFrame'"), R.id.ptr_frame, "field 'ptrFrame'");
        return unbinder;
    }

    /**
     * Protected so that a subclass binder can return an unbinder that also clears fields of its
     * own.
     */
    protected FragmentUnbinder<T> createUnbinder(T target) {
        return new FragmentUnbinder<>(target);
    }

    protected static class FragmentUnbinder<T extends RoomHotFragment> implements Unbinder {
        private T target;

        protected FragmentUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The target is nulled after the first unbind, so a repeated call fails loudly here
            // rather than touching released fields.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindFields(this.target);
            this.target = null;
        }

        protected void unbindFields(T target) {
            target.recyclerView = null;
            target.ptrFrame = null;
        }
    }
}
