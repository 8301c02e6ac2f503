/*
 * Fragment that hosts a WebView under a top bar and a progress bar, set up from its argument
 * bundle: url, title and transparent background. initViews reads the arguments, sets up the top
 * bar, then calls initClients to build the page client and JS bridge, then setupWebView to apply
 * settings and a chrome client that drives the progress bar. currentUrl is the shared state:
 * loads, overridden navigations and page starts update it, instance state saves it, and onResume
 * compares against it to avoid reloading the same page. A page error sets loadError and shows the
 * reload state; retry force-reloads currentUrl. Back presses walk the WebView history before
 * falling back.
 */
package com.ixsaza.candy.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.AppEnv;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.comfig.AppConfig;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.framework.utils.CollectionUtils;

import jsbridge.JsBridge;
import webview.BaseWebViewClient;
import log.Logger;

public class WebViewFragment extends BaseFragment {

    @BindView(R.id.webView)
    WebView mWebView;

    @BindView(R.id.topbar)
    DefaultTopbar topbar;

    @BindView(R.id.webview_progress)
    ProgressBar webviewProgress;

    private JsBridge jsBridge;
    private PageWebViewClient webViewClient;
    private BaseWebViewClient.ChromeClient webChromeClient;
    private WebViewCallback callback;
    /**
     * Links that start with this prefix have it stripped in shouldOverrideUrlLoading before the
     * target is handled.
     */
    final String URL_PREFIX = "objc://clientLoadUrl/";

    /**
     * Starts as an empty bundle, so reads return null or false when the fragment was given no
     * arguments.
     */
    private Bundle args = new Bundle();
    private boolean loadError = false;

    private boolean pullEnabled = true;

    private String title = null;

    private String currentUrl;
    private boolean viewCreated;

    public static final String KEY_URL = "keyUrl";

    public static final String KEY_IS_TRAN = "is_tran";

    public static final String KEY_TITLE = "keyTitle";

    public static final String JS_BRIDGE_NAME = "PTClient";

    public static final String KEY_WEB_VIEW_PULL = "WEB_VIEW_PULL";

    private static final String KEY_CURRENT_URL = "current_url";

    private final static String TAG = WebViewFragment.class.getSimpleName();

    public static WebViewFragment newInstance(String url, String title, boolean isTran) {
        WebViewFragment f = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_IS_TRAN, isTran);
        f.setArguments(args);
        return f;
    }

    public static WebViewFragment newInstanceForUrl(String url) {
        // Gives an empty title and an opaque background.
        return newInstance(url, "", false);
    }

    public static WebViewFragment newInstanceWithArgs(Bundle args) {
        WebViewFragment f = new WebViewFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default empty bundle is replaced only when arguments exist.
            args = bundle;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web, container, false);
        // Fills topbar, webviewProgress and mWebView through the generated binder; initViews
        // relies on these fields being non-null.
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    protected void initViews() {
        title = args.getString(KEY_TITLE);
        topbar.setCenterText(title);
        topbar.setActivityBackButton(getActivity());
        // The back icon steps back in web history when it can, and finishes the activity
        // otherwise.
        topbar.initLeftImage().setLeftIconWithListener(R.drawable.icon_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!goBackIfPossible()) {
                    getActivity().finish();
                }
            }
        });
        topbar.setEnableConnectView(false);
        boolean prefTran = args.getBoolean(KEY_IS_TRAN);
        if (prefTran) {
            // For a transparent page, the background colour is set to 0 and the drawable's alpha
            // to 0. A missing drawable is only logged.
            mWebView.setBackgroundColor(0);
            if (mWebView.getBackground() == null) {
                Logger.info(TAG, "shobal getBackground=null");
            } else {
                mWebView.getBackground().setAlpha(0);
            }
        }
        // On KitKat and later this toggles remote debugging by AppEnv.debug. setupWebView runs
        // afterwards and turns it on again when the app is debuggable, so that check wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (AppEnv.debug) {
                WebView.setWebContentsDebuggingEnabled(true);
            } else {
                WebView.setWebContentsDebuggingEnabled(false);
            }
        }

        // Lets getWebView hand out the view from now until onDestroyView.
        viewCreated = true;

        String url = args.getString(KEY_URL);
        Logger.debug(TAG, "onCreateView ,url = " + url);
        // initClients must run before setupWebView, because setupWebView installs the
        // webViewClient created here.
        initClients(url);
        setupWebView();
    }

    @Override
    public boolean onBackPressed() {
        // Web history takes the back press first; only when there is no history does the base
        // fragment handle it.
        boolean consumed = goBackIfPossible();
        if (!consumed) {
            consumed = super.onBackPressed();
        }
        return consumed;
    }

    private boolean goBackIfPossible() {
        boolean result = false;
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
        }
        return result;
    }

    /**
     * The title is always kept, but the top bar is updated only while the view is bound.
     */
    public void setTitle(String title) {
        this.title = title;
        if (topbar != null) {
            topbar.setCenterText(title);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // With no callback this returns null, which leaves the default fragment animation.
        return callback == null ? null : callback.createAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore, the clients are rebuilt, the saved URL is force-loaded when present, and the
        // pull flag is restored with true as the default.
        if (savedInstanceState != null) {
            String url = savedInstanceState.getString(KEY_CURRENT_URL);
            currentUrl = url;
            Logger.info("WebViewFragment savedInstanceState not null, this = " + this + ", url = " + url + ", activity = " + getActivity());
            initClients(url);
            setupWebView();
            if (url != null) {
                loadUrl(url, true);
            }
            pullEnabled = savedInstanceState.getBoolean(KEY_WEB_VIEW_PULL, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves exactly the two values that onActivityCreated reads back.
        outState.putString(KEY_CURRENT_URL, currentUrl);
        outState.putBoolean(KEY_WEB_VIEW_PULL, pullEnabled);
        Logger.info(TAG, "onSaveInstanceState = " + currentUrl + ", this = " + this);
    }

    @Override
    public View.OnClickListener getRetryListener() {
        return this::onRetryClicked;
    }

    private void onRetryClicked(View v) {
        // Shows the loading state, then forces a reload even though the URL has not changed.
        showLoading();
        loadUrl(getCurrentUrl(), true);
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent and its JS bridge is removed before it is
        // destroyed, and the field is nulled so later calls skip it.
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }

            BaseWebViewClient.removeJsBridge(mWebView, JS_BRIDGE_NAME);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
        // The JS bridge and page client are released after the WebView itself.
        if (jsBridge != null) {
            jsBridge.destroy();
            jsBridge = null;
        }

        if (webViewClient != null) {
            webViewClient.release();
        }
        if (mWebView != null) {
            BaseWebViewClient.removeJsBridge(mWebView, JS_BRIDGE_NAME);
        }
    }

    @Override
    public void onResume() {
        // Loads currentUrl, or the argument URL when nothing has loaded yet, without forcing. For
        // example, resuming on the page already shown does not reload it.
        mWebView.onResume();
        super.onResume();
        String url = getCurrentUrl() != null ? getCurrentUrl() : args.getString(KEY_URL);
        loadUrl(url, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "WebViewFragment onPause");

        // Pausing the WebView here pairs with the mWebView.onResume call in onResume.
        mWebView.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Makes getWebView return null once the view is torn down.
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadUrlIfChanged(String url) {
        loadUrl(url, false);
    }

    /**
     * Does nothing without a WebView. A forced load always goes ahead; otherwise the URL loads
     * only when it differs from currentUrl. For example, with currentUrl "a", loadUrl("a", false)
     * is skipped and loadUrl("a", true) reloads. The unforced path calls url.equals, so url must
     * not be null there.
     */
    public void loadUrl(String url, boolean force) {
        if (mWebView != null) {
            if (force) {
                doLoadUrl(url);
            } else if (!url.equals(currentUrl)) {
                doLoadUrl(url);
            }
        }
    }

    private void doLoadUrl(String url) {
        Logger.debug(TAG, "loadUrl, url = " + url);
        // currentUrl is set before loading, and network images stay blocked until onPageFinished
        // turns them back on. loadError is cleared for the new load.
        this.currentUrl = url;
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.loadUrl(url);
        loadError = false;
    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
        // A callback set after setup is passed on to the existing chrome client; one set earlier
        // is picked up by setupWebView.
        if (webChromeClient != null) {
            webChromeClient.setCallback(this.callback);
        }
    }

    private void initClients(String url) {
        // The log tag is set statically before the client is constructed.
        PageWebViewClient.setLogTag(AppConfig.getInstance().getLogTag());
        webViewClient = new PageWebViewClient(mWebView, url);
        jsBridge = new JsBridge(this.getActivity(), webViewClient);
    }

    private void setupWebView() {
        mWebView.setWebViewClient(webViewClient);
        setupWebSettings();
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        // The user agent is read and written back unchanged.
        String userAgent = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(userAgent);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        // Remote debugging is enabled whenever the installed app is marked debuggable, whatever
        // AppEnv.debug says.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && ((getContext().getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webChromeClient = new BaseWebViewClient.ChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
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

        // Without a callback, one with empty handlers is installed, so the chrome client always
        // has one.
        if (callback == null) {
            callback = createDefaultCallback();
        }
        webChromeClient.setCallback(callback);
        mWebView.setWebChromeClient(webChromeClient);

    }

    private WebViewCallback createDefaultCallback() {
        return new WebViewCallback(getActivity()) {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onPageLoaded(WebView view, String url) {
            }

            @Override
            protected void onExtraData(Object data) {
            }
        };
    }

    private void setupWebSettings() {
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Passing false selects LOAD_NO_CACHE, so pages are fetched fresh rather than served
            // from the cache.
            applyCacheMode(false);
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
    }

    private void applyCacheMode(boolean enableCache) {
        if (enableCache) {
            Logger.info(TAG, "applyWebViewFeature: enable cache");
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            Logger.info(TAG, "applyWebViewFeature: disable cache");
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    public WebView getWebView() {
        // Returns null outside the window between initViews and onDestroyView.
        return viewCreated ? mWebView : null;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean isPageLoaded() {
        // Reports false before initClients has run; after that it defers to the page client.
        return webViewClient == null ? false : webViewClient.isLoaded();
    }

    public boolean isLoadError() {
        return loadError;
    }

    /**
     * Base for the callback handed to the chrome client. Every hook has a no-op default except
     * onProgress and onExtraData, which subclasses must implement.
     */
    public abstract static class WebViewCallback implements BaseWebViewClient.ChromeClient.ChromeCallback {

        private Activity activity;
        private ValueCallback<Uri> uploadCallback;

        public WebViewCallback(Activity activity) {
            this.activity = activity;
        }

        public abstract void onProgress(int progress);

        protected abstract void onExtraData(Object data);

        @Override
        public void onOpenFileChooser(ValueCallback<Uri> valueCallback) {
        }

        public ValueCallback<Uri> getUploadCallback() {
            return uploadCallback;
        }

        public Animation createAnimation(int transit, boolean enter, int nextAnim) {
            return null;
        }

        protected void onTitleReceived(String title) {
        }

        public void onUrlOverriding(WebView view, String url) {
        }

        public void onPageFinished2(WebView view, String url) {
        }

        public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
        }

        public void onPageStarted2(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        }

        @Override
        public void onHideCustomView() {
        }
    }

    /**
     * Inner page client that writes the fragment's currentUrl and loadError and calls its
     * showReload and hideStatus.
     */
    class PageWebViewClient extends BaseWebViewClient {

        private boolean pageLoaded = false;

        PageWebViewClient(WebView webView, String url) {
            super(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info(TAG, "WebViewClient shouldOverrideUrlLoading webView =" + view + ",---url = " + url);
            // Strip the client scheme prefix to get the real target URL
            if (url.startsWith(URL_PREFIX)) {
                url = url.substring(URL_PREFIX.length());
            }

            // Only URLs that start with http, which covers https, become currentUrl, so
            // custom-scheme links do not replace the page that gets saved and retried.
            if (!CollectionUtils.isEmpty(url) && url.startsWith("http")) {
                currentUrl = url;
            }
            if (callback != null) {
                callback.onUrlOverriding(view, url);
            }
            // The base client decides whether the navigation is taken over.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.debug(TAG, "WebViewClient onLoadResource url = " + url);
            super.onLoadResource(view, url);
            // Set whenever any resource loads, and cleared again in onPageFinished.
            pageLoaded = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Logger.debug(TAG, "WebViewClient onReceivedError failingUrl = " + failingUrl + " errorCode = " + errorCode + " description = " + description);
            // The flag is kept so that onPageFinished, which calls hideStatus, can show the reload
            // state again.
            loadError = true;
            showReload();
            if (callback != null) {
                callback.onReceivedError2(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug(TAG, "WebViewClient onPageStarted url = " + url + ",----WebView=" + view);
            super.onPageStarted(view, url, favicon);
            if (url != null && !url.contains("file://")) {
                currentUrl = url;
            }
            if (callback != null) {
                callback.onPageStarted2(view, url, favicon);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        public void onPageFinished(WebView view, String url) {
            Logger.debug(TAG, "WebViewClient onPageFinished url = " + url + ",----WebView=" + view);
            // Turns network images back on after doLoadUrl blocked them.
            view.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
            // hideStatus runs first, then showReload if an error was seen during this load, so the
            // error state stays visible.
            hideStatus();
            if (loadError)
                showReload();
            if (callback != null) {
                callback.onPageFinished2(view, url);
            }
            if (pageFinishedListener != null) {
                pageFinishedListener.onPageLoaded(view, url);
            }
            if (pageLoaded) {
                pageLoaded = false;
            }
        }

    }

    /**
     * Package-level hook called after each finished page when it is non-null.
     */
    OnPageFinishedListener pageFinishedListener;

    public interface OnPageFinishedListener {
        void onPageLoaded(WebView view, String url);
    }

}
