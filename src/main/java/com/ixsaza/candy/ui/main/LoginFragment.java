/*
 * Login screen that offers a nickname login with a chosen sex, a re-login with an existing
 * anonymous account, or a QQ login. showLoginForm picks the form from whether an anonymous account
 * is stored, and the random-nickname button fills the nickname box from a locally cached batch of
 * names. Each login goes through startLogin, which first needs the socket channel; if it is down,
 * the chosen type is remembered and an event-bus callback retries once the channel links. The
 * loading flag blocks a second login while one is running, and onLoginResult is the common end
 * point that clears it and either opens the main screen or shows a toast.
 */
package com.ixsaza.candy.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.di.CoreManager;
import app.navigation.Navigator;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import com.ixsaza.candy.R;
import com.ixsaza.candy.daemon.DaemonRemoteEvent;
import com.ixsaza.candy.model.account.AccountInfo;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.socketchannel.SocketChannelModel;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.framework.ui.widget.LengthLimitEditText;
import com.ixsaza.framework.ui.widget.LengthLimitTextView;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import log.Logger;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.Observer;
import scheduler.MainThreadScheduler;
import tuple.Tuples;

public class LoginFragment extends BaseFragment {

    private static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * These three values are what startLogin compares the requested type against to pick a login
     * path; loginType stores one of them for a retry.
     */
    private static int LOGIN_TYPE_QQ = 0;
    private static int LOGIN_TYPE_NICKNAME = 1;
    private static int LOGIN_TYPE_NIMIN = 2;
    @BindView(R.id.nimin_title)
    TextView niminTitle;
    @BindView(R.id.privacypolicy)
    TextView privacypolicy;
    @BindView(R.id.sex_parent)
    LinearLayout sexParent;
    @BindView(R.id.nickname_ev)
    LengthLimitEditText nicknameEv;
    @BindView(R.id.nickname_tv)
    LengthLimitTextView nicknameTv;
    @BindView(R.id.random_nickname)
    ImageView randomNickname;
    @BindView(R.id.sex_boy)
    ImageView sexBoy;
    @BindView(R.id.sex_girl)
    ImageView sexGirl;
    @BindView(R.id.nmLoginBtn)
    TextView nmLoginBtn;
    @BindView(R.id.qqLoginBtn)
    TextView qqLoginBtn;
    @BindView(R.id.clean_account)
    Button cleanAccount;

    /**
     * True from the moment a login request is sent until onLoginResult runs, or until a callback
     * arrives after the activity is gone; while true, startLogin ignores every call.
     */
    private boolean loading;
    /**
     * 0 means no sex chosen yet, and loginWithNickname refuses to log in with it; the boy and girl
     * buttons set 1 and 2.
     */
    private int sex = 0;
    private int loginType = LOGIN_TYPE_NICKNAME;
    /**
     * Queue of server-suggested nicknames, consumed from the front one at a time by
     * applyCachedNickname.
     */
    private List<String> nicknames = new ArrayList<>();
    /**
     * Set when a login was deferred because the channel was not connected;
     * onChannelLinkStateChanged consumes it so a deferred login is retried only once.
     */
    private boolean waitingForChannel;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        View child = contentView.getChildAt(0);
        if (child != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            child.setFitsSystemWindows(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        ShareSDK.initSDK(getActivity());
        registerEventBus(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        initPrivacyText();
        showLoginForm();
    }

    /**
     * With a stored anonymous account, this hides the sex chooser and the editable nickname, shows
     * that account's nickname read-only and shows the button that re-logs in with it. Otherwise it
     * asks for a sex (title "please choose your gender"), shows an editable nickname with the
     * random button, and fills it straight away with a suggested name.
     */
    private void showLoginForm() {
        boolean lasLoginNimin = CoreManager.get(AccountService.class).hasAnonymousAccount();
        AccountInfo accountInfo = CoreManager.get(AccountService.class).getAccountInfo();

        Logger.e(TAG, lasLoginNimin + "");

        if (lasLoginNimin) {
            ViewUtils.setVisibility(sexParent, View.GONE);
            ViewUtils.setVisibility(nmLoginBtn, View.VISIBLE);
            ViewUtils.setVisibility(nicknameEv, View.GONE);
            ViewUtils.setVisibility(nicknameTv, View.VISIBLE);
            ViewUtils.setVisibility(randomNickname, View.GONE);
            niminTitle.setText("您拥有一个游客身份");
            nicknameTv.setText(accountInfo.getUserInfo().getNickName());
        } else {
            ViewUtils.setVisibility(sexParent, View.VISIBLE);
            ViewUtils.setVisibility(nmLoginBtn, View.GONE);
            ViewUtils.setVisibility(nicknameEv, View.VISIBLE);
            ViewUtils.setVisibility(nicknameTv, View.GONE);
            ViewUtils.setVisibility(randomNickname, View.VISIBLE);
            niminTitle.setText("请选择您的性别");
            fetchRandomNickname();
        }
    }

    private void fetchRandomNickname() {
        // The do/while(true) with breaks runs exactly once and only serves as a block that can be
        // left early.
        do {
            // A cached name is used first, so the network is hit only when the queue is empty. For
            // example, if a fetch returns three names, the first is shown, the next two taps use
            // the remaining two, and the fourth tap fetches again.
            if (applyCachedNickname()) {
                break;
            }

            getProgressDialog().showProgress(getContext(), "");

            subscriptions.add(CoreManager.get(AccountService.class)
                    .fetchRandomNicknames()
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Observer<Tuples.Pair<Boolean, List<String>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Callbacks check that the activity is alive before touching the
                            // dialog or toasts, since the result can arrive after the screen is
                            // gone.
                            if (isActivityAlive()) {
                                getProgressDialog().dismiss();
                                showToast("");
                            }
                        }

                        @Override
                        public void onNext(Tuples.Pair<Boolean, List<String>> listPair) {
                            onNicknamesLoaded(listPair);
                        }

                        public void onNicknamesLoaded(Tuples.Pair<Boolean, List<String>> listPair) {
                            if (isActivityAlive()) {
                                getProgressDialog().dismiss();
                                // A null pair, a false success flag or an empty list all count as
                                // failure. On success the queue is replaced by the new batch and
                                // its first name is shown at once.
                                if (listPair == null || !listPair.first || CollectionUtils.isEmpty(listPair.second)) {
                                    showToast("");
                                } else {
                                    nicknames.clear();
                                    nicknames.addAll(listPair.second);
                                    applyCachedNickname();
                                }
                            }
                        }

                    }));
            break;
        } while (true);
    }

    /**
     * Removes and shows the head of the queue. It returns false only when the queue is empty,
     * which is what tells fetchRandomNickname to go to the server.
     */
    private boolean applyCachedNickname() {
        boolean nicknameLoaded = false;
        if (nicknames.size() > 0) {
            String nickname = nicknames.remove(0);
            nicknameEv.setText(nickname);
            nicknameLoaded = true;
        }

        return nicknameLoaded;
    }

    private void initPrivacyText() {
        String str = "登录即表示同意 " + "";

        SpannableStringBuilder style = new SpannableStringBuilder(str);
        int color = getResources().getColor(R.color.aaaaaa);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Colours the leading "agree by logging in" prefix grey. The clickable span set after it
        // opens the protocol page from ServerUrls and is drawn in the primary colour with no
        // underline.
        style.setSpan(colorSpan, 0, "登录即表示同意 ".length() + 0, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        int linkStartIndex = str.indexOf("");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Navigator.openWebPage(getContext(), "", ServerUrls.getProtocolUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.clearShadowLayer();
                ds.setUnderlineText(false);
            }
        };
        style.setSpan(clickableSpan, linkStartIndex, linkStartIndex + "".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        privacypolicy.setText(style);
        // LinkMovementMethod is what makes the clickable span respond to taps; without it, setText
        // alone would show the styling but ignore clicks.
        privacypolicy.setMovementMethod(LinkMovementMethod.getInstance());
        privacypolicy.setHighlightColor(getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明
    }

    @OnClick({R.id.random_nickname, R.id.sex_boy, R.id.sex_girl, R.id.nmLoginBtn, R.id.qqLoginBtn, R.id.clean_account})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.random_nickname:
                fetchRandomNickname();
                break;
            // Picking a sex both records it and starts the nickname login immediately, using
            // whatever nickname is in the edit box.
            case R.id.sex_boy:
                setSex(1);
                startLogin(LOGIN_TYPE_NICKNAME);
                break;
            case R.id.sex_girl:
                setSex(2);
                startLogin(LOGIN_TYPE_NICKNAME);
                break;
            case R.id.nmLoginBtn:
                startLogin(LOGIN_TYPE_NIMIN);
                break;
            case R.id.qqLoginBtn:
                startLogin(LOGIN_TYPE_QQ);
                break;
            default:
                break;
        }
    }

    private void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Does nothing while a login is loading. If the socket channel is down, the type is saved,
     * waitingForChannel is set and a connect is started; the actual login then happens from
     * onChannelLinkStateChanged. Any value other than the three known types is ignored.
     */
    private void startLogin(int type) {
        if (!loading) {
            if (!SocketChannelModel.getInstance().isConnected()) {
                loginType = type;
                waitingForChannel = true;
                SocketChannelModel.getInstance().connect();
            } else if (type == LOGIN_TYPE_NICKNAME) {
                loginWithNickname();
            } else if (type == LOGIN_TYPE_NIMIN) {
                loginWithCachedAccount();
            } else if (type == LOGIN_TYPE_QQ) {
                loginWithQQ();
            }
        }
    }

    /**
     * Without stored account info, this reports failure through onLoginResult without sending any
     * request. Otherwise it sets loading and shows progress before the anonymous re-login call,
     * whose boolean result goes straight to onLoginResult.
     */
    private void loginWithCachedAccount() {
        AccountInfo accountInfo = CoreManager.get(AccountService.class).getAccountInfo();
        if (accountInfo == null) {
            onLoginResult(false, null);
        } else {
            loginType = LOGIN_TYPE_NIMIN;
            loading = true;
            getProgressDialog().showProgress(getContext(), "");

            subscriptions.add(CoreManager.get(AccountService.class)
                    .reloginAnonymous()
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // When the activity is gone, only loading is cleared; the dialog and
                            // toasts are skipped because there is no screen to show them on.
                            if (!isActivityAlive()) {
                                loading = false;
                            } else {
                                onLoginResult(false, null);
                            }
                        }

                        @Override
                        public void onNext(Boolean success) {
                            onLoginCompleted(success);
                        }

                        public void onLoginCompleted(Boolean success) {
                            if (!isActivityAlive()) {
                                loading = false;
                            } else {
                                onLoginResult(success, null);
                            }
                        }
                    }));
        }
    }

    private void loginWithNickname() {

        String nickname = nicknameEv.getText().toString();
        do {
            // Both a chosen sex and a non-empty nickname are required; if either is missing, the
            // failure path runs with the default toast and no request is made.
            if (sex == 0 || CollectionUtils.isEmpty(nickname)) {
                onLoginResult(false, null);
                break;
            }
            loginType = LOGIN_TYPE_NICKNAME;
            loading = true;
            getProgressDialog().showProgress(getContext(), "");

            subscriptions.add(CoreManager.get(AccountService.class).anonymousLogin(sex, nickname)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Observer<Tuples.Pair<Boolean, String>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!isActivityAlive()) {
                                loading = false;
                            } else {
                                onLoginResult(false, null);
                            }
                        }

                        @Override
                        public void onNext(Tuples.Pair<Boolean, String> success) {
                            onNicknameLoginCompleted(success);
                        }

                        public void onNicknameLoginCompleted(Tuples.Pair<Boolean, String> success) {
                            if (!isActivityAlive()) {
                                loading = false;
                            } else {
                                // The pair carries the success flag and a message; the message is
                                // shown as the toast text on failure when it is non-empty.
                                onLoginResult(success.first, success.second);
                            }
                        }
                    }));

            break;
        } while (true);
    }

    /**
     * Unlike the other two paths, no progress dialog is shown before the request. The dialog is
     * shown only when the emitted stage reports it.
     */
    private void loginWithQQ() {
        loginType = LOGIN_TYPE_QQ;
        loading = true;
        subscriptions.add(CoreManager.get(AccountService.class)
                .qqLogin()
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer<Tuples.Pair<Integer, Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isActivityAlive()) {
                            loading = false;
                        } else {
                            onLoginResult(false, null);
                        }
                    }

                    @Override
                    public void onNext(Tuples.Pair<Integer, Boolean> success) {
                        onQqLoginCompleted(success);
                    }

                    public void onQqLoginCompleted(Tuples.Pair<Integer, Boolean> success) {
                        if (!isActivityAlive()) {
                            loading = false;
                        } else {
                            Logger.e(TAG, "startQQLogin# tuple.first:" + success.first + ", tuple.second:" + success.second);

                            // The first value of the pair is a stage code and the second a flag.
                            // Code 1 with true shows progress and leaves loading set to wait for a
                            // later emission, and code 1 with false fails. For any other code,
                            // false fails and code 3 with true succeeds. Any other code with true
                            // changes nothing, so loading stays set.
                            if (success.first == 1) {
                                if (success.second) {
                                    getProgressDialog().showProgress(getContext(), "");
                                } else {
                                    onLoginResult(false, null);
                                }
                            } else {
                                if (!success.second) {
                                    onLoginResult(false, null);
                                } else if (success.first == 3) {
                                    onLoginResult(success.second, null);
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Every finished login attempt ends here, so the dialog is dismissed and loading cleared on
     * both outcomes. A failure shows the given message, or a default toast when it is empty. A
     * success opens the main screen and finishes this activity so back does not return to login.
     */
    private void onLoginResult(boolean success, String message) {
        getProgressDialog().dismiss();
        loading = false;
        if (!success) {
            if (!CollectionUtils.isEmpty(message)) {
                showToast(message);
            } else {
                showToast("");
            }
        } else {
            Navigator.openMain((Context) getActivity());
            getActivity().finish();
        }
    }

    /**
     * Runs on the main thread, as required because it may call startLogin, which touches views and
     * the dialog. Link state is re-read from AccountService rather than from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelLinkStateChanged(DaemonRemoteEvent event) {
        Logger.d("LoginFragment", "onChannelLinkStateChanged:event" + event);
        if (event.getEvent() == DaemonRemoteEvent.Event.CHANNEL_LINK_STATE_CHANGE) {
            boolean channelLinked = CoreManager.get(AccountService.class).isSocketConnected();
            if (channelLinked) {
                // retry the login that was waiting for the channel
                if (waitingForChannel && (loginType == LOGIN_TYPE_NIMIN || loginType == LOGIN_TYPE_NICKNAME || loginType == LOGIN_TYPE_QQ)) {
                    // Cleared before startLogin so a further link event cannot start the same
                    // login twice.
                    waitingForChannel = false;
                    startLogin(loginType);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.e(TAG, "onDestroy");
        getProgressDialog().dismiss();
        ShareSDK.stopSDK();
        unregisterEventBus(this);
        super.onDestroy();
    }

}
