/*
 * Links InputTextDialog's four package-private view fields to the views with ids tv_title, ev_msg,
 * btn_cancel and btn_ok inside source, and returns an Unbinder that later sets those fields back
 * to null. bind looks up each id as a required view and casts it to the field's type; the quoted
 * text names the target field for each lookup.
 */
package com.ixsaza.candy.ui.common.widget.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class InputTextDialog$$ViewBinder<T extends InputTextDialog>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.ev_msg, "field 'inputEditText'");
        target.inputEditText = finder.castView(view, R.id.ev_msg, "field 'inputEditText'");
        view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
        target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
        target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
        return unbinder;
    }

    /**
     * A protected factory, so a subclass binder can supply an Unbinder that also clears extra
     * fields.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends InputTextDialog> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind finds target already null and throws, so each Unbinder clears the
            // fields exactly once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            target = null;
        }

        protected void clearFields(T target) {
            target.tvTitle = null;
            target.inputEditText = null;
            target.btnCancel = null;
            target.btnOk = null;
        }
    }
}
