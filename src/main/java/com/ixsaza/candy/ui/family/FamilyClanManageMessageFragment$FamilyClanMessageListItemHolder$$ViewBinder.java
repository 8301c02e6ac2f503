/*
 * Connects a message row holder to its item view. bind looks up seven required views by id in the
 * source, casts each one to the type of its field and stores it on the holder. The returned
 * unbinder nulls those same fields. createUnbinder is the only place the unbinder is built, so a
 * subclass can return its own HolderUnbinder whose unbind(T) clears more fields.
 */
package com.ixsaza.candy.ui.family;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class FamilyClanManageMessageFragment$FamilyClanMessageListItemHolder$$ViewBinder<T extends FamilyClanManageMessageFragment.FamilyClanMessageListItemHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // A missing or wrongly typed view makes findRequiredView or castView throw, so no unbinder
        // is returned for a partly bound holder.
        HolderUnbinder<T> unbinder = createUnbinder(target);
        target.leftIcon = finder.castView(finder.findRequiredView(source, R.id.left_icon, "field 'leftIcon'"),
                R.id.left_icon, "field 'leftIcon'");
        target.firstText = finder.castView(finder.findRequiredView(source, R.id.first_text, "field 'firstText'"),
                R.id.first_text, "field 'firstText'");
        target.firstTailText = finder.castView(finder.findRequiredView(source, R.id.first_tail, "field 'firstTailText'"),
                R.id.first_tail, "field 'firstTailText'");
        target.secondText = finder.castView(finder.findRequiredView(source, R.id.second_text, "field 'secondText'"),
                R.id.second_text, "field 'secondText'");
        target.rightIcon = finder.castView(finder.findRequiredView(source, R.id.right_icon, "field 'rightIcon'"),
                R.id.right_icon, "field 'rightIcon'");
        target.rightText = finder.castView(finder.findRequiredView(source, R.id.right_text, "field 'rightText'"),
                R.id.right_text, "field 'rightText'");
        target.rightContent = finder.castView(finder.findRequiredView(source, R.id.right_content, "field 'rightContent'"), R.id.right_content, "field 'rightContent'");
        return unbinder;
    }

    protected HolderUnbinder<T> createUnbinder(final T target) {
        return new HolderUnbinder<>(target);
    }

    protected static class HolderUnbinder<T extends FamilyClanManageMessageFragment.FamilyClanMessageListItemHolder> implements Unbinder {
        /**
         * Held only until unbind; null afterwards marks the bindings as cleared.
         */
        private T target;

        protected HolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The public unbind is final, so the null check and the release of target always run;
            // subclasses override unbind(T) instead.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Clears every field that bind set, so the holder no longer references any of its item
         * views.
         */
        protected void unbind(T target) {
            target.leftIcon = null;
            target.firstText = null;
            target.firstTailText = null;
            target.secondText = null;
            target.rightIcon = null;
            target.rightText = null;
            target.rightContent = null;
        }
    }
}
