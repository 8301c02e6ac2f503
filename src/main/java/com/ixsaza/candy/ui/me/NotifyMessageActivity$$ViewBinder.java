/*
 * Binds the notify screen's top bar and recycler view into NotifyMessageActivity's fields, and
 * returns an unbinder that nulls them again. bind() creates the unbinder first, then looks up and
 * casts each required view. unbind() clears the fields and drops the target, so it may be called
 * only once.
 */
package com.ixsaza.candy.ui.me;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;

public class NotifyMessageActivity$$ViewBinder<T extends NotifyMessageActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder unbinder = createUnbinder(target);
        target.mTopbar = (DefaultTopbar) finder.castView((View) finder.findRequiredView(source, R.id.topbar, "field 'mTopbar'"), R.id.topbar, "field 'mTopbar'");
        // Each lookup names its field, so a missing or wrongly typed view can be traced to mTopbar
        // or mNotifyRecyclerview.
        target.mNotifyRecyclerview = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.notify_recyclerview, "field 'mNotifyRecyclerview'"), R.id.notify_recyclerview, "field 'mNotifyRecyclerview'");
        return unbinder;
    }

    protected ClearingUnbinder<T> createUnbinder(T target) {
        return new ClearingUnbinder(target);
    }

    protected static class ClearingUnbinder<T extends NotifyMessageActivity> implements Unbinder {
        private T target;

        protected ClearingUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target is null only after an earlier unbind, so this check catches a second call.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(this.target);
            this.target = null;
        }

        protected void clearFields(T target) {
            target.mTopbar = null;
            target.mNotifyRecyclerview = null;
        }
    }
}
