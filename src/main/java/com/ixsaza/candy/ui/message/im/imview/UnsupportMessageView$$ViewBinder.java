/*
 * Fills the text view and bubble container fields of an UnsupportMessageView from the view
 * hierarchy. It returns an unbinder that nulls the same two fields, and can do so only once. Both
 * lookups are required, so a layout lacking either id makes bind throw instead of leaving a null
 * field.
 */
package com.ixsaza.candy.ui.message.im.imview;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

/**
 * Binds the text view and its container. senderStatus is found by hand in inflateContent because the
 * left layout lacks it.
 */
public class UnsupportMessageView$$ViewBinder<T extends UnsupportMessageView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        UnsupportViewUnbinder<T> unbinder = createUnbinder(target);
        // The quoted field name is used only in the exception message, when the id is absent or
        // the view is not a TextView.
        target.messageViewTextTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.message_view_text_tv, "field 'messageViewTextTv'"), R.id.message_view_text_tv, "field 'messageViewTextTv'");
        target.messageViewTextContainer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.message_view_text_container, "field 'messageViewTextContainer'"), R.id.message_view_text_container, "field 'messageViewTextContainer'");
        return unbinder;
    }

    protected UnsupportViewUnbinder<T> createUnbinder(T target) {
        return new UnsupportViewUnbinder<>(target);
    }

    protected static class UnsupportViewUnbinder<T extends UnsupportMessageView> implements Unbinder {
        private T target;

        protected UnsupportViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target doubles as the bound/unbound flag, so a repeated unbind throws rather than
            // silently doing nothing.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            releaseViews(this.target);
            this.target = null;
        }

        protected void releaseViews(T target) {
            target.messageViewTextTv = null;
            target.messageViewTextContainer = null;
        }
    }
}
