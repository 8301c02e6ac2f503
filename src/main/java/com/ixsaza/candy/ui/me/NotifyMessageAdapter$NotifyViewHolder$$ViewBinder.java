/*
 * Binds a notify row's user, time, comment text and original-content text onto
 * NotifyMessageAdapter.NotifyViewHolder, and returns an unbinder that nulls those four fields. The
 * two content fields are cast to BQMMTextView, so the layout must use that class for those ids.
 * unbind() may be called once; a second call throws.
 */
package com.ixsaza.candy.ui.me;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.BQMMTextView;

public class NotifyMessageAdapter$NotifyViewHolder$$ViewBinder<T extends NotifyMessageAdapter.NotifyViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder unbinder = createUnbinder(target);
        target.notifyUser = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.notify_user, "field 'notifyUser'"), R.id.notify_user, "field 'notifyUser'");
        target.notifyTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.notify_time, "field 'notifyTime'"), R.id.notify_time, "field 'notifyTime'");
        // Here castView checks the found view against BQMMTextView, not against plain TextView.
        target.notifyContent = (BQMMTextView) finder.castView((View) finder.findRequiredView(source, R.id.notify_content, "field 'notifyContent'"), R.id.notify_content, "field 'notifyContent'");
        target.notifyOriginalContent = (BQMMTextView) finder.castView((View) finder.findRequiredView(source, R.id.notify_original_content, "field 'notifyOriginalContent'"), R.id.notify_original_content, "field 'notifyOriginalContent'");
        return unbinder;
    }

    protected ClearingUnbinder<T> createUnbinder(T target) {
        return new ClearingUnbinder(target);
    }

    protected static class ClearingUnbinder<T extends NotifyMessageAdapter.NotifyViewHolder> implements Unbinder {
        private T target;

        protected ClearingUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target is dropped only after the fields are nulled, and that is what lets this check
            // detect a repeated call.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(this.target);
            this.target = null;
        }

        /**
         * A subclass may override this to null more fields; it is called while the target is still
         * held.
         */
        protected void clearFields(T target) {
            target.notifyUser = null;
            target.notifyTime = null;
            target.notifyContent = null;
            target.notifyOriginalContent = null;
        }
    }
}
