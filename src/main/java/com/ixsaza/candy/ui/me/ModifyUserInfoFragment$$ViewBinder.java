/*
 * Fills the fragment's nine view fields from its inflated layout and returns an unbinder that
 * later empties those same fields. bind looks each view up by id, casts it to the field's declared
 * type and stores it. The returned InnerUnbinder keeps the fragment until unbind runs, nulls the
 * fields and then drops its own reference. Binding must come before unbinding, and unbinding works
 * only once.
 */
package com.ixsaza.candy.ui.me;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.candy.ui.common.widget.DividerView;

public class ModifyUserInfoFragment$$ViewBinder<T extends ModifyUserInfoFragment> implements ViewBinder<T> {
    /**
     * Each view is fetched with findRequiredView, so a layout missing any of these ids stops
     * binding here instead of leaving a null field; the description string names the field in that
     * failure.
     */
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
        target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
        view = finder.findRequiredView(source, R.id.avater, "field 'avater'");
        target.avater = finder.castView(view, R.id.avater, "field 'avater'");
        view = finder.findRequiredView(source, R.id.sign, "field 'sign'");
        target.sign = finder.castView(view, R.id.sign, "field 'sign'");
        view = finder.findRequiredView(source, R.id.divider_sign, "field 'dividerSign'");
        target.dividerSign = finder.castView(view, R.id.divider_sign, "field 'dividerSign'");
        view = finder.findRequiredView(source, R.id.age, "field 'age'");
        target.age = finder.castView(view, R.id.age, "field 'age'");
        view = finder.findRequiredView(source, R.id.divider_age, "field 'dividerAge'");
        target.dividerAge = finder.castView(view, R.id.divider_age, "field 'dividerAge'");
        view = finder.findRequiredView(source, R.id.interest, "field 'interest'");
        target.interest = finder.castView(view, R.id.interest, "field 'interest'");
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
        target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
        view = finder.findRequiredView(source, R.id.browser_parent, "field 'browserParent'");
        target.browserParent = finder.castView(view, R.id.browser_parent, "field 'browserParent'");
        return unbinder;
    }

    /**
     * Protected so that a subclass binder can return an unbinder of its own that clears more
     * fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target){
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends ModifyUserInfoFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // The target is nulled after clearing, so a second unbind finds null here and throws
            // rather than clearing twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            this.target = null;
        }

        /**
         * Must name the same fields that bind sets; a field that is bound but not listed here
         * keeps its view after unbind.
         */
        protected void clearFields(T target){
            target.nickname = null;
            target.avater = null;
            target.sign = null;
            target.dividerSign = null;
            target.age = null;
            target.dividerAge = null;
            target.interest = null;
            target.recyclerview = null;
            target.browserParent = null;
        }
    }
}
