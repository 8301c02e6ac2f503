/*
 * Fills the published-list activity's top bar, recycler view and pull-to-refresh frame fields from
 * its layout by id, and clears them again. bind assigns all three and returns an unbinder holding
 * the activity. The first unbind nulls the three fields and drops the activity; a second call
 * throws IllegalStateException.
 */
package com.ixsaza.candy.ui.mood;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;

public class XQPublisedActivity$$ViewBinder<T extends XQPublisedActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        PublishedUnbinder<T> unbinder = createUnbinder(target);

        // The quoted field description goes with the id, so a missing or wrongly typed view can be
        // reported by field name.
        target.mTopbar = (DefaultTopbar) finder.castView(finder.findRequiredView(source,
                R.id.topbar, "field 'mTopbar'"), R.id.topbar, "field 'mTopbar'");
        target.mXQRecyclerView = (RecyclerView) finder.castView(finder.findRequiredView(source,
                R.id.recyclerview, "field 'mXQRecyclerView'"), R.id.recyclerview, "field 'mXQRecyclerView'");
        target.mPtrFrame = (PtrClassicFrameLayout) finder.castView(finder.findRequiredView(source,
                R.id.ptr_frame, "field 'mPtrFrame'"), R.id.ptr_frame, "field 'mPtrFrame'");

        return unbinder;
    }

    /**
     * A subclass can override this to supply an unbinder that also clears its own fields.
     */
    protected PublishedUnbinder<T> createUnbinder(T target) {
        return new PublishedUnbinder<>(target);
    }

    protected static class PublishedUnbinder<T extends XQPublisedActivity> implements Unbinder {
        private T target;

        protected PublishedUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // clearFields must null exactly the fields bind set, so the activity holds no
                // views once unbound.
                this.clearFields(this.target);
                this.target = null;
            }
        }

        protected void clearFields(T target) {
            target.mTopbar = null;
            target.mXQRecyclerView = null;
            target.mPtrFrame = null;
        }
    }
}
