/*
 * Binds the four views of one follow-list row (avatar, two text lines and a room icon) onto a
 * FollowViewHolder, and returns an unbinder that nulls them. Each field is looked up in source as
 * a required view and cast to its declared type. The unbinder holds the holder until its single
 * permitted unbind() call.
 */
package com.ixsaza.candy.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class FollowFragment$FollowViewHolder$$ViewBinder<T extends FollowFragment.FollowViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        Unbinder unbinder = createUnbinder(target);
        // Each line writes a separate field, so their order does not matter. The field name in
        // each call identifies which binding failed.
        target.avater = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.avater, "field 'avater'"), R.id.avater, "field 'avater'");
        target.firstText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.first_text, "field 'firstText'"), R.id.first_text, "field 'firstText'");
        target.secondText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.second_text, "field 'secondText'"), R.id.second_text, "field 'secondText'");
        target.room = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.room, "field 'room'"), R.id.room, "field 'room'");
        return unbinder;
    }

    protected ClearingUnbinder<T> createUnbinder(T target) {
        return new ClearingUnbinder(target);
    }

    protected static class ClearingUnbinder<T extends FollowFragment.FollowViewHolder> implements Unbinder {
        private T target;

        protected ClearingUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (this.target == null) {
                // A second unbind() comes here, because the first one set target to null, and
                // throws IllegalStateException.
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(this.target);
            this.target = null;
        }

        /**
         * clearFields is protected so a subclass can null more fields. It runs while the target is
         * still held.
         */
        protected void clearFields(T target) {
            target.avater = null;
            target.firstText = null;
            target.secondText = null;
            target.room = null;
        }
    }
}
