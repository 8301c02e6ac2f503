/*
 * Binds the six view fields of a FamilyMemberFragment to views looked up by id in a source, and
 * returns an Unbinder that later clears them. bind first creates the Binding, then fills each
 * field by passing the result of finder.findRequiredView to finder.castView. Each call also passes
 * the field's description, which the finder uses when it reports a problem with that view. The
 * Binding keeps the target only until unbind runs, and unbind may run only once.
 */
package com.ixsaza.candy.ui.family;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class
        FamilyMemberFragment$$ViewBinder<T extends FamilyMemberFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The Binding is created before any lookup, so the returned Unbinder clears exactly the
        // fields set below.
        Binding<T> binding = createBinding(target);
        target.topbar = finder.castView((View) finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id
                .topbar, "field 'topbar'");
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerView,
                "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        target.ptrFrame = finder.castView((View) finder.findRequiredView(source, R.id.ptr_frame, "field 'ptrFrame'"),
                R.id.ptr_frame, "field 'ptrFrame'");
        target.applyCancel = finder.castView((View) finder.findRequiredView(source, R.id.apply_cancel, "field " +
                "'applyCancel'"), R.id.apply_cancel, "field 'applyCancel'");
        target.applyState = finder.castView((View) finder.findRequiredView(source, R.id.apply_state, "field " +
                "'applyState'"), R.id.apply_state, "field 'applyState'");
        target.applyParent = finder.castView((View) finder.findRequiredView(source, R.id.apply_parent, "field " +
                "'applyParent'"), R.id.apply_parent, "field 'applyParent'");
        return binding;
    }

    /**
     * Protected so that a subclass can return a Binding subclass whose unbind(T) also clears extra
     * fields.
     */
    protected Binding<T> createBinding(T target) {
        return new Binding(target);
    }

    protected static class Binding<T extends FamilyMemberFragment> implements Unbinder {
        private T target;

        protected Binding(T target) {
            this.target = target;
        }

        /**
         * Final, so the one-time rule cannot be overridden: the target is nulled after clearing,
         * and a second call throws IllegalStateException.
         */
        @Override
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(this.target);
            this.target = null;
        }

        /**
         * Nulls each field that bind set, so the fragment no longer holds these views.
         */
        protected void unbind(T target) {
            target.topbar = null;
            target.recyclerView = null;
            target.ptrFrame = null;
            target.applyCancel = null;
            target.applyState = null;
            target.applyParent = null;
        }
    }
}
