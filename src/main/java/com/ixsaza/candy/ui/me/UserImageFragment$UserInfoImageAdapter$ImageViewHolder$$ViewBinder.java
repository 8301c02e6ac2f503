/*
 * Binds the single image view of a grid cell holder: bind finds it by id, casts it to
 * SquaredRoundedImageView, stores it on the holder and returns an unbinder whose unbind nulls that
 * field once.
 */
package com.ixsaza.candy.ui.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.SquaredRoundedImageView;

public class UserImageFragment$UserInfoImageAdapter$ImageViewHolder$$ViewBinder<T extends com.ixsaza.candy.ui.me.UserImageFragment.UserInfoImageAdapter.ImageViewHolder> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        UserImageFragment$UserInfoImageAdapter$ImageViewHolder$$ViewBinder.ViewHolderUnbinder<T> localUnbinder = createUnbinder(target);
        View view;
        // The description string names the field in the error raised when the view is missing or
        // has another type.
        view = (View) finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = (SquaredRoundedImageView) finder.castView(view, R.id.image, "field 'image'");
        return localUnbinder;
    }

    protected UserImageFragment$UserInfoImageAdapter$ImageViewHolder$$ViewBinder.ViewHolderUnbinder<T> createUnbinder(T target) {
        return new ViewHolderUnbinder<>(target);
    }

    protected static class ViewHolderUnbinder<T extends com.ixsaza.candy.ui.me.UserImageFragment.UserInfoImageAdapter.ImageViewHolder> implements Unbinder {
        private T target;

        protected ViewHolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Clearing target after releasing the field makes any later unbind throw instead of
            // running twice.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");
            releaseFields(target);
            target = null;
        }

        protected void releaseFields(T target) {
            target.image = null;
        }
    }
}
