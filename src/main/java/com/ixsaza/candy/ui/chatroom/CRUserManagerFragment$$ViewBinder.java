/*
 * Fills the three view fields of CRUserManagerFragment from an inflated layout and gives back an
 * unbinder that clears them again. bind looks up each id in the source, casts the view to the
 * field's type and stores it on the fragment. The unbinder is created before any field is set,
 * keeps the fragment, and is the only thing returned.
 */
package com.ixsaza.candy.ui.chatroom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.StatusLayout;

public class CRUserManagerFragment$$ViewBinder<T extends CRUserManagerFragment> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder only holds the target; it does not depend on which fields bind sets.
        FieldUnbinder<T> unbinder = createUnbinder(target);
        target.recyclerView = (RecyclerView) finder.castView((View)finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        target.ptrFrame = (PtrClassicFrameLayout) finder.castView((View)finder.findRequiredView(source, R.id.ptr_frame, "field 'ptrFrame'"), R.id.ptr_frame, "field 'ptrFrame'");
        target.parent = (StatusLayout) finder.castView((View)finder.findRequiredView(source, R.id.parent, "field 'parent'"), R.id.parent, "field 'parent'");
        return unbinder;
    }

    /**
     * Protected so a subclass can return a FieldUnbinder whose clearFields also nulls further
     * fields.
     */
    protected FieldUnbinder<T> createUnbinder(T target) {
        return new FieldUnbinder<>(target);
    }

    protected static class FieldUnbinder<T extends CRUserManagerFragment> implements Unbinder {
        private T target;

        protected FieldUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A null target means unbind already ran, so a second call fails instead of silently
            // doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            // Dropping the reference stops the unbinder from keeping the fragment reachable after
            // its views are released.
            target = null;
        }

        protected void clearFields(T target) {
            target.recyclerView = null;
            target.ptrFrame = null;
            target.parent = null;
        }
    }
}
