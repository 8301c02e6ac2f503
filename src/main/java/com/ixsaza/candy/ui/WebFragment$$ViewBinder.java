/*
 * Fills WebFragment's topbar, webviewProgress and webView fields from the inflated layout and
 * returns an Unbinder that clears them again. bind looks up each view as required by id and casts
 * it to the field's type. The field name goes into any failure message. The unbinder is
 * single-use: a second unbind throws IllegalStateException.
 */
package com.ixsaza.candy.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;

public class WebFragment$$ViewBinder<T extends WebFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created first and holds the target until unbind.
        FragmentUnbinder<T> unbinder = createUnbinder(target);

        Object view;
        view = finder.findRequiredView(source, R.id.topbar, "field 'topbar'");
        target.topbar = finder.castView((View) view, R.id.topbar, "field 'topbar'");
        view = finder.findRequiredView(source, R.id.webview_progress, "field 'webviewProgress'");
        target.webviewProgress = finder.castView((View) view, R.id.webview_progress, "field 'webviewProgress'");
        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = finder.castView((View) view, R.id.webView, "field 'webView'");

        return unbinder;
    }

    /**
     * Overridable, so a subclass binder can return an unbinder that also clears its own fields.
     */
    protected FragmentUnbinder<T> createUnbinder(T target) {
        return new FragmentUnbinder<>(target);
    }

    protected static class FragmentUnbinder<T extends WebFragment> implements Unbinder {

        private T target;

        protected FragmentUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind already ran; calling it again throws.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(target);
            target = null;
        }

        /**
         * Nulls the same three fields that bind set.
         */
        protected void clearFields(T target) {
            target.topbar = null;
            target.webviewProgress = null;
            target.webView = null;
        }

    }

}
