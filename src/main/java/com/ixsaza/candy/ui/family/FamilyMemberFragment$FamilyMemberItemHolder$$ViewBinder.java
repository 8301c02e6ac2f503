/*
 * Binds the seven view fields of one FamilyMemberFragment member row holder to views found by id
 * in the row's layout, and returns an Unbinder that clears them again. bind creates the Binding
 * and then fills every field through finder.findRequiredView followed by finder.castView. Each
 * call passes the field's description for the finder's reports. The holder itself calls
 * ButterKnife.bind from its constructor, so the fields are set before its first bind(...) call.
 */
package com.ixsaza.candy.ui.family;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class
        FamilyMemberFragment$FamilyMemberItemHolder$$ViewBinder<T extends FamilyMemberFragment
        .FamilyMemberItemHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The Binding is made first and returned after every field is set. Its unbind later clears
        // the same seven fields.
        Binding<T> binding = createBinding(target);
        target.leftIcon = finder.castView((View) finder.findRequiredView(source, R.id.left_icon, "field " +
                "'leftIcon'"), R.id.left_icon, "field 'leftIcon'");
        target.firstText = finder.castView((View) finder.findRequiredView(source, R.id.first_text, "field " +
                "'firstText'"), R.id.first_text, "field 'firstText'");
        target.firstTailText = finder.castView((View) finder.findRequiredView(source, R.id.first_tail, "field " +
                "'firstTailText'"), R.id.first_tail, "field 'firstTailText'");
        target.secondText = finder.castView((View) finder.findRequiredView(source, R.id.second_text, "field " +
                "'secondText'"), R.id.second_text, "field 'secondText'");
        target.rightIcon = finder.castView((View) finder.findRequiredView(source, R.id.right_icon, "field " +
                "'rightIcon'"), R.id.right_icon, "field 'rightIcon'");
        target.rightText = finder.castView((View) finder.findRequiredView(source, R.id.right_text, "field " +
                "'rightText'"), R.id.right_text, "field 'rightText'");
        target.rightContent = finder.castView((View) finder.findRequiredView(source, R.id.right_content, "field " +
                "'rightContent'"), R.id.right_content, "field 'rightContent'");
        return binding;
    }

    /**
     * Protected hook. A subclass may return its own Binding that also clears fields it adds.
     */
    protected Binding<T> createBinding(T target) {
        return new Binding(target);
    }

    protected static class Binding<T extends FamilyMemberFragment.FamilyMemberItemHolder> implements Unbinder {
        private T target;

        protected Binding(T target) {
            this.target = target;
        }

        /**
         * Final, so the one-time rule holds: after clearing, the target is nulled, and any later
         * call throws IllegalStateException.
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
         * Nulls every field that bind assigned, in the same order, so the holder drops its
         * references to the row's views.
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
