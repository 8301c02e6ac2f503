/*
 * A title bar with left, center and right slots, plus a banner that shows the network and
 * socket-link state. The constructor inflates the base layout and binds the slot containers, and
 * callers then fill the slots from a layout resource or a ready view. The banner lives in a
 * ViewStub that is inflated the first time any show or hide method runs. refreshConnectionView
 * picks one of four banner states from network availability, the TcpChannel state and the login
 * state. It runs on attach when the user is not logged in, when the bar becomes visible, and on
 * network, channel-link and login events that arrive while the bar is registered with EventBus
 * between attach and detach.
 */
package com.ixsaza.candy.ui.common.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.CandyApplication;
import com.ixsaza.candy.R;
import com.ixsaza.candy.daemon.DaemonRemoteEvent;
import com.ixsaza.candy.daemon.TcpChannel;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.account.LoginModel;
import com.ixsaza.candy.model.socketchannel.SocketChannelModel;
import com.ixsaza.framework.percentsupportextends.PercentLinearLayout;
import com.ixsaza.framework.utils.KeyboardUtils;
import com.ixsaza.framework.utils.NetworkUtils;
import com.ixsaza.framework.utils.ViewUtils;

import app.di.CoreManager;
import app.event.NetworkStateEvent;
import log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义Topbar基础布局，包括中，左，右以及网络状态
 */

public class Topbar extends PercentLinearLayout {

    /**
     * Log tag used by refreshConnectionView and onLogin.
     */
    private static final String TAG = Topbar.class.getSimpleName();

    @BindView(R.id.topbar_center)
    RelativeLayout mTopbarCenterParent;


    @BindView(R.id.topbar_left)
    RelativeLayout mTopbarLeftParent;


    @BindView(R.id.topbar_right)
    RelativeLayout mTopbarRightParent;

    @BindView(R.id.topbar_base_parent)
    PercentLinearLayout topbarBaseParent;


    /**
     * The last resource ids passed to the set*Layout methods; they are stored even when they are 0
     * or negative and nothing is inflated.
     */
    private int leftLayoutRes;
    private int rightLayoutRes;
    private int centerLayoutRes;


    /**
     * The view currently placed in each slot; each is kept so that setting a new one removes the
     * old one from its container first.
     */
    protected View leftView;
    protected View rightView;
    protected View centerView;
    protected TextView descriptionView;

    /**
     * These banner views stay null until inflateConnectStub runs.
     */
    protected View noConnectionView;
    protected ProgressBar progressBar;
    protected ImageView arrowView;

    /**
     * Set once the stub has been inflated; the stub can be inflated only once, because after
     * inflation it is replaced and findViewById(R.id.stub) no longer finds it.
     */
    protected boolean connectViewInflated;


    /**
     * When false, every show, hide and refresh method for the banner returns at once.
     */
    protected boolean connectEnabled = true;


    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }

    private void inflateLayout(Context context, AttributeSet attrs) {
        // Passing this with attachToRoot true makes the topbar the parent of the base layout, so
        // the bound ids are searched within its own hierarchy.
        View view = LayoutInflater.from(context).inflate(R.layout.item_topbar_base, this, true);
        ButterKnife.bind(this, view);
    }


    /**
     * left layout resource
     */
    public void setLeftLayout(int layoutRes) {
        this.leftLayoutRes = layoutRes;
        // Values of 0 or below are treated as "no layout" and leave the current left view in
        // place.
        if (leftLayoutRes > 0) {
            // Inflating with a null root discards the layout params from the XML root; setLeftView
            // supplies new wrap-content params instead.
            View view = LayoutInflater.from(getContext()).inflate(leftLayoutRes, null);
            setLeftView(view);
        }
    }

    /**
     * left view
     */
    public void setLeftView(View v) {
        RelativeLayout.LayoutParams leftParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // Gives a 5 dp left margin, converted to pixels for the current density, while the view
        // stays vertically centred in the left slot.
        leftParam.leftMargin = ViewUtils.dpToPx(v.getContext(), 5);
        addLeftView(v, leftParam);
    }


    /**
     * left view with param
     */
    public void addLeftView(View v, RelativeLayout.LayoutParams params) {
        // A null view is ignored, so the previous left view stays; otherwise the previous view is
        // removed before the new one is added, keeping at most one left view.
        if (v != null) {
            if (leftView != null) {
                mTopbarLeftParent.removeView(leftView);
            }

            leftView = v;
            mTopbarLeftParent.addView(leftView, params);
        }

    }

    /**
     * right layout resource
     */
    public void setRightLayout(int layoutRes) {
        this.rightLayoutRes = layoutRes;
        // As with the left slot, only a positive id inflates and replaces the right view.
        if (rightLayoutRes > 0) {
            View view = LayoutInflater.from(getContext()).inflate(rightLayoutRes, null);
            setRightView(view);
        }
    }

    /**
     * right view
     */
    public void setRightView(View v) {
        // A null view leaves the current right view as it is; otherwise it is swapped out so that
        // the slot holds one view.
        if (v != null) {
            if (rightView != null) {
                mTopbarRightParent.removeView(rightView);
            }

            rightView = v;
            RelativeLayout.LayoutParams rightParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightParam.addRule(RelativeLayout.CENTER_VERTICAL);
            // Mirrors the left slot: a 5 dp right margin and vertical centring.
            rightParam.rightMargin = ViewUtils.dpToPx(v.getContext(), 5);
            mTopbarRightParent.addView(rightView, rightParam);
        }
    }

    /**
     * center layout resource
     */
    public void setCenterLayout(int layoutRes) {
        this.centerLayoutRes = layoutRes;
        // Only a positive id inflates; the result goes through setCenterView, which centres it in
        // the center slot.
        if (centerLayoutRes > 0) {
            View view = LayoutInflater.from(getContext()).inflate(centerLayoutRes, null);
            setCenterView(view);
        }
    }


    /**
     * center View
     */
    public void setCenterView(View v) {
        // The same rule applies here: null is ignored, and the old center view is removed before
        // the new one is added.
        if (v != null) {
            if (centerView != null) {
                mTopbarCenterParent.removeView(centerView);
            }

            centerView = v;
            RelativeLayout.LayoutParams centerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centred both horizontally and vertically within the center slot.
            centerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            mTopbarCenterParent.addView(centerView, centerParam);
        }
    }


    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    public View getCenterView() {
        return centerView;
    }


    public View getCenterViewParent() {
        return mTopbarCenterParent;
    }

    public PercentLinearLayout getTopbarBaseParent() {
        return topbarBaseParent;
    }


    @Override
    protected void onDetachedFromWindow() {
        // The isRegistered check keeps a detach without a matching registration from failing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens before the refresh, so events that arrive from here on also update
        // the banner.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AccountService accountService = CoreManager.get(AccountService.class);
        // Refresh runs only if the link login is missing. Otherwise the connection view is left as
        // it was, and the stub may still be uninflated.
        if (accountService.isLoggedIn()) {
            return;
        }
        refreshConnectionView();
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only a change to VISIBLE acts. For example, if the channel is idle and the network is
        // up, connect is called and the refresh is posted 2000 ms later; if the channel is
        // connected or connecting, or there is no network, the banner is refreshed at once.
        if (visibility == View.VISIBLE) {
            boolean connectOrConnecting = SocketChannelModel.getInstance().isConnected() || SocketChannelModel.getInstance().isConnecting();

            if ((!connectOrConnecting) && NetworkUtils.isNetworkActive(getContext())) {
                SocketChannelModel.getInstance().connect();
                postDelayed(RefreshConnectionRunnable.create(this), 2000);
            } else {
                refreshConnectionView();
            }
        }
    }

    /* package */ void refreshConnectionViewDeferred() {
        // The package-visible entry point that lets RefreshConnectionRunnable run a refresh.
        refreshConnectionView();
    }


    public boolean isConnectEnabled() {
        return connectEnabled;
    }

    public void setEnableConnectView(boolean connectEnabled) {
        // Hiding happens before the flag is stored, because hideConnectionView returns early once
        // connectEnabled is false; reversing the order would leave a visible banner behind.
        if (!connectEnabled) {
            hideConnectionView();
        }
        this.connectEnabled = connectEnabled;
    }


    protected void inflateConnectStub() {
        if (connectViewInflated) {
            return;
        }
        // The cast and inflate assume the base layout contains R.id.stub.
        ViewStub viewStub = (ViewStub) findViewById(R.id.stub);
        viewStub.inflate();
        connectViewInflated = true;
        // The banner children are looked up only after inflation, because before it they are not
        // in the hierarchy.
        arrowView = (ImageView) findViewById(R.id.arrow);
        noConnectionView = findViewById(R.id.view_no_connection);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        progressBar = (ProgressBar) findViewById(R.id.pb_linkd);
    }


    public void showNoNetworkView() {
        if (!isConnectEnabled()) {
            return;
        }

        // Each show method inflates the stub if needed, then sets the banner visibility, the
        // progress bar, the text and the click handler for its state.
        inflateConnectStub();

        ViewUtils.setVisibility(noConnectionView, View.VISIBLE);
        ViewUtils.setVisibility(progressBar, View.GONE);
        descriptionView.setText(R.string.no_network_connection);
        // The arrow's visibility is left as it was, so it keeps whatever the previous state set.
        noConnectionView.setOnClickListener(NoNetworkClickListener.create(this));
    }


    /*package*/ final void onNoNetworkRetryClick(View v) {
        // With no active network a click opens the system network settings; once the network is
        // back, a click asks the channel to connect instead.
        if (!NetworkUtils.isNetworkActive(getContext())) {
            KeyboardUtils.openNetworkSettings(getContext());
        } else {
            SocketChannelModel.getInstance().connect();
        }
    }

    public void showDisconnectedView() {
        if (!isConnectEnabled()) {
            return;
        }

        inflateConnectStub();

        ViewUtils.setVisibility(noConnectionView, View.VISIBLE);
        ViewUtils.setVisibility(progressBar, View.GONE);
        ViewUtils.setVisibility(arrowView, View.VISIBLE);
        descriptionView.setText(R.string.linkd_disconnected);
        // This shows the same text and arrow as showLinkdDisconnectedView, but
        // refreshConnectionView uses it when the channel is neither connected nor connecting.
        noConnectionView.setOnClickListener(LinkdDisconnectedRetryListener.getInstance());
    }

    /*package*/ static void onDisconnectedClick(View v) {
        SocketChannelModel.getInstance().connect();
    }


    public void showConnectingView() {
        if (!isConnectEnabled()) {
            return;
        }

        inflateConnectStub();

        ViewUtils.setVisibility(noConnectionView, View.VISIBLE);
        // The progress bar is shown and the arrow is made INVISIBLE rather than GONE, so the arrow
        // keeps its space in the layout.
        ViewUtils.setVisibility(progressBar, View.VISIBLE);
        ViewUtils.setVisibility(arrowView, View.INVISIBLE);
        descriptionView.setText(R.string.linkd_connecting);
        // Removes any retry handler, so a click while connecting starts nothing.
        noConnectionView.setOnClickListener(null);
    }


    public void showLinkdDisconnectedView() {
        if (!isConnectEnabled()) {
            return;
        }

        inflateConnectStub();

        ViewUtils.setVisibility(noConnectionView, View.VISIBLE);
        ViewUtils.setVisibility(progressBar, View.GONE);
        ViewUtils.setVisibility(arrowView, View.VISIBLE);
        descriptionView.setText(R.string.linkd_disconnected);
        // Used when the channel is CONNECTED but the account is not logged in.
        noConnectionView.setOnClickListener(LinkdRetryListener.getInstance());
    }

    /*package*/ static void retryOnClick(View v) {
        SocketChannelModel.getInstance().connect();
    }

    public void hideConnectionView() {
        if (!isConnectEnabled()) {
            return;
        }
        // The stub is inflated even just to hide the banner, so that noConnectionView is not null
        // when its visibility is set.
        inflateConnectStub();

        ViewUtils.setVisibility(noConnectionView, View.GONE);
        ViewUtils.setVisibility(progressBar, View.GONE);
    }

    /**
     * Picks the banner state in a fixed order. No active network shows the no-network view.
     * Otherwise, CONNECTING, or a login state of LOGINING, shows the connecting view. Otherwise
     * CONNECTED shows the link-disconnected view when not logged in, and hides the banner when
     * logged in. Any other link state shows the disconnected view.
     */
    public void refreshConnectionView() {
        if (!isConnectEnabled()) {
            return;
        }

        boolean available = NetworkUtils.isNetworkActive(getContext());
        TcpChannel.State linkState = SocketChannelModel.getInstance().getState();
        String tip = "refreshConnectionView#abailable:"
                + available
                + ", linkState:"
                + linkState
                + ", this:"
                + this;
        Logger.log(TAG, tip);
        // The same diagnostic text goes to the log and to the application's debug message display.
        CandyApplication.showDebugMessage(tip);
        if (!available) {
            showNoNetworkView();
        } else {
            Logger.print("refreshConnectionView#linkState:" + linkState);
            // This test runs before the CONNECTED check, so a connected channel that is still
            // logging in shows the connecting view, not the link-disconnected view.
            if (linkState == TcpChannel.State.CONNECTING || CoreManager.get(AccountService.class).getLoginState() == LoginModel.LoginState.LOGINING) {
                showConnectingView();
            } else if (linkState == TcpChannel.State.CONNECTED) {
                if (!CoreManager.get(AccountService.class).isLoggedIn()) {
                    showLinkdDisconnectedView();
                } else {
                    hideConnectionView();
                }
            } else {
                showDisconnectedView();
            }
        }
    }


    /**
     * All three subscribers run on the main thread, because they change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChange(NetworkStateEvent evt) {
        refreshConnectionView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelLinkStateChanged(DaemonRemoteEvent evt) {
        // Other kinds of DaemonRemoteEvent are ignored.
        if (evt.getEvent() == DaemonRemoteEvent.Event.CHANNEL_LINK_STATE_CHANGE) {
            refreshConnectionView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent evt) {
        Logger.log(TAG, "onLogin#event:" + evt);
        refreshConnectionView();
    }

}
