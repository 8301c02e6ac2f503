/*
 * Fills the seven row views of a CRUserManagerFragment.ItemHolder from one inflated list-item
 * layout and returns an unbinder that undoes it. bind resolves each id in the source view, casts
 * the view to the declared widget type and assigns it to the holder's field. The fields must match
 * the ids in the row layout: the lookup is "required", so a layout without one of these ids fails
 * while binding. The unbinder is made first, holds the holder until unbind runs, and then nulls
 * exactly the same seven fields. Calling unbind a second time throws IllegalStateException.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class CRUserManagerFragment$ItemHolder$$ViewBinder<T extends CRUserManagerFragment.ItemHolder> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        // Creating the unbinder first means the same object is returned whatever bind assigns
        // below.
        FieldUnbinder<T> unbinder = createUnbinder(target);
        // The quoted field name is passed along with the id so a failed lookup or cast can name
        // the field it was meant for.
        target.leftIcon = (CircleImageView) finder.castView((View)finder.findRequiredView(source, R.id.left_icon, "field 'leftIcon'"), R.id.left_icon, "field 'leftIcon'");
        target.firstText = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.first_text, "field 'firstText'"), R.id.first_text, "field 'firstText'");
        target.secondText = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.second_text, "field 'secondText'"), R.id.second_text, "field 'secondText'");
        target.firstTail = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.first_tail, "field 'firstTail'"), R.id.first_tail, "field 'firstTail'");
        target.rightIcon = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.right_icon, "field 'rightIcon'"), R.id.right_icon, "field 'rightIcon'");
        target.rightText = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.right_text, "field 'rightText'"), R.id.right_text, "field 'rightText'");
        target.rightContent = (FrameLayout) finder.castView((View)finder.findRequiredView(source, R.id.right_content, "field 'rightContent'"), R.id.right_content, "field 'rightContent'");
        return unbinder;
    }

    /**
     * Protected so a subclass can supply a FieldUnbinder with a wider clearFields.
     */
    protected FieldUnbinder<T> createUnbinder(T target) {
        return new FieldUnbinder<>(target);
    }

    protected static class FieldUnbinder<T extends CRUserManagerFragment.ItemHolder> implements Unbinder {
        private T target;

        protected FieldUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // The target doubles as the "already unbound" flag: it is null only after a previous
            // unbind.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            target = null;
        }

        /**
         * Must null the same fields bind assigns, so any row view added to bind also belongs here.
         */
        protected void clearFields(T target) {
            target.leftIcon = null;
            target.firstText = null;
            target.secondText = null;
            target.firstTail = null;
            target.rightIcon = null;
            target.rightText = null;
            target.rightContent = null;
        }
    }
}
