/*
 * Fills the fragment's recycler view field from its layout and clears it again. bind looks up the
 * required view by id, casts it and assigns it, then returns an unbinder holding the fragment. The
 * first unbind nulls the field and drops the fragment; any later call throws
 * IllegalStateException.
 */
package com.ixsaza.candy.ui.mood;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class XQNotifyFragment$$ViewBinder<T extends XQNotifyFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        NotifyUnbinder<T> unbinder = createUnbinder(target);

        target.notifyRecyclerview = (RecyclerView) finder.castView(finder.findRequiredView(source,
                R.id.notify_recyclerview, "field 'notifyRecyclerview'"), R.id.notify_recyclerview,
                "field 'notifyRecyclerview'");

        return unbinder;
    }

    /**
     * A subclass can override this to return an unbinder whose clearFields also nulls its own
     * fields.
     */
    protected NotifyUnbinder<T> createUnbinder(T target) {
        return new NotifyUnbinder<>(target);
    }

    protected static class NotifyUnbinder<T extends XQNotifyFragment> implements Unbinder {
        private T target;

        protected NotifyUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // The field is cleared before the target is dropped, so the fragment keeps no view
                // after unbind.
                this.clearFields(this.target);
                this.target = null;
            }
        }

        protected void clearFields(T target) {
            target.notifyRecyclerview = null;
        }
    }
}
