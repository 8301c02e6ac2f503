/*
 * Binds three views of WebViewFragment (the top bar, the progress bar and the WebView) into its
 * fields by resource id, and returns an unbinder that sets those fields back to null.
 * ButterKnife's findRequiredView fails with a message naming the field when a view is absent from
 * the layout.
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

public class WebViewFragment$$ViewBinder<T extends WebViewFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that it holds the target whose fields are filled below.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.topbar, "field 'topbar'");
    target.topbar = finder.<DefaultTopbar>castView(view, R.id.topbar, "field 'topbar'");
    view = finder.findRequiredView(source, R.id.webview_progress, "field 'webviewProgress'");
    target.webviewProgress = finder.<ProgressBar>castView(view, R.id.webview_progress, "field 'webviewProgress'");
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.<WebView>castView(view, R.id.webView, "field 'mWebView'");
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  protected static class ViewUnbinder<T extends WebViewFragment> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // After the first unbind the target is null, so a second call throws instead of clearing the
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.topbar = null;
      target.webviewProgress = null;
      target.mWebView = null;
    }
  }
}
