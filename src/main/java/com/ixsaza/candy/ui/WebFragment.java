/*
 * Shows a URL in a WebView below a topbar carrying the title, with a progress bar that tracks page
 * loading. The URL and title come from setUrl and setTitle or from the KEY_URL and KEY_TITLE
 * arguments; values set before onCreate win over the arguments. onCreateView inflates and binds
 * the views, and initViews, called from onActivityCreated, configures the WebView and starts the
 * load. setUrl called after initViews does not load anything.
 */
package com.ixsaza.candy.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.framework.utils.CollectionUtils;

public class WebFragment extends BaseFragment {

    /**
     * Stored so initViews can apply the title when setTitle ran before the topbar was bound.
     */
    private String title = null;
    private String url = null;

    public static final String KEY_TITLE = "keyTitle";
    public static final String KEY_URL = "keyUrl";

    @BindView(R.id.topbar)
    DefaultTopbar topbar;
    @BindView(R.id.webview_progress)
    ProgressBar webviewProgress;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The empty checks keep values set through setUrl or setTitle before onCreate instead
            // of overwriting them.
            if (CollectionUtils.isEmpty(url)) {
                url = args.getString(KEY_URL);
            }
            if (CollectionUtils.isEmpty(title)) {
                title = args.getString(KEY_TITLE);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // Before binding the topbar is null; the stored title is applied later in initViews.
        if (topbar != null) {
            topbar.setCenterText(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        // Binding fills the three @BindView fields through WebFragment$$ViewBinder before
        // initViews uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        topbar.setCenterText(title);
        topbar.setActivityBackButton(getActivity());
        topbar.setEnableConnectView(false);
        WebSettings settings = webView.getSettings();
        // JavaScript and the built-in zoom controls are turned on for every page.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Setting a WebViewClient keeps link navigation inside this WebView. Each override here
        // calls super, except onLoadResource, which does nothing.
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        };

        webView.setWebViewClient(webViewClient);

        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears when a new load reports less. Example: 35
                // makes it visible with value 35. super is called only when the bar is bound.
                if (webviewProgress != null) {
                    if (newProgress == 100) {
                        webviewProgress.setVisibility(View.GONE);
                    } else {
                        if (webviewProgress.getVisibility() == View.GONE) {
                            webviewProgress.setVisibility(View.VISIBLE);
                        }
                        webviewProgress.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            }

        };
        webView.setWebChromeClient(webChromeClient);

        // If url is still empty, the arguments are read again.
        if (TextUtils.isEmpty(this.url)) {
            Bundle args = getArguments();
            if (args != null) {
                loadUrl(args.getString(KEY_URL));
            }
        } else {
            loadUrl(this.url);
        }
    }

    private void loadUrl(String url) {
        // A null or empty URL loads nothing.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void setUrl(String url) {
        // Only stores the URL; onCreate and initViews read it, so it affects only loads that have
        // not started.
        this.url = url;
    }

}
