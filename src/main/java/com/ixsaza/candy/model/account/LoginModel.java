/*
 * Keeps the account in use and the login state, and runs the login steps: guest handshake, QQ
 * authorization and server login over HTTP, and the TCP link login that ends each path. The
 * account lives in accountInfo and is saved through one of two LoginConfig files, anonymous or
 * third-party; activeConfig names the one in use, and updateLoginConfig copies accountInfo into it
 * and saves. On later launches a saved active config restores LOCAL_LOGIN, and channel events then
 * reach refreshLogin, which calls linkLogin and tcpLogin; the reply sets LOGIN_OK or LOGIN_FAIL
 * and syncs account data. Most entry points return cold Observables that act only when subscribed.
 */
package com.ixsaza.candy.model.account;

import android.os.Build;

import app.model.base.BaseModel;
import app.callback.RequestCallback;
import app.callback.ResultCallback;
import app.theme.ThemeManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.ixsaza.candy.daemon.DaemonRemoteEvent;
import com.ixsaza.candy.daemon.TcpChannel;
import com.ixsaza.candy.model.DB.DBInterface;
import com.ixsaza.candy.model.comfig.ConfigPrefs;
import com.ixsaza.candy.model.comfig.DeviceConfig;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.protobuf.ProtobufHelper;
import com.ixsaza.candy.model.socketchannel.ResponseListener;
import com.ixsaza.candy.model.socketchannel.SocketChannelModel;
import com.ixsaza.candy.model.user.UserEvent;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.CryptoUtils;
import com.ixsaza.framework.utils.KeyboardUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ProcessUtils;
import com.ixsaza.framework.utils.TimeUtils;

import log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.subjects.PublishSubject;

import tuple.NoopSubscriber;
import tuple.Tuples;

/**
 * Serves as the account service and as the socket response listener for commands 82 and 83. Both
 * are registered in initInBackground, but onSuccess acts only on 83, which it parses as the reply
 * to the account request sent by requestMyAccount.
 */
public class LoginModel extends BaseModel implements AccountService, ResponseListener {
    private static final String TAG = LoginModel.class.getSimpleName();

    /**
     * File behind the anonymous LoginConfig. anonymousLogin writes it, and initInBackground reads
     * it on every start, even the first one.
     */
    private static final String ANONYMOUS_CONFIG_FILE = "anonymous.config";

    /**
     * File behind the third-party LoginConfig. qqLoginRequest writes it, and so does a successful
     * bind in bindQQ. On a non-first launch it is preferred over the anonymous file whenever both
     * are valid and active.
     */
    private static final String THIRDPART_CONFIG_FILE = "thirdpart.config";

    /**
     * File behind the DeviceConfig that holds the device SHA-1. getToken returns that value, and
     * it goes into every handshake and login request.
     */
    private static final String DEVICE_CONFIG_FILE = "config.bat";

    // 设备信息,如androidid,sha1
    private DeviceConfig deviceConfig;

    // 匿名用户基本信息
    private LoginConfig anonymousConfig;

    // 自动登录使用
    private LoginConfig activeConfig;

    // 登录状态
    private LoginState loginState = LoginState.IDEL;

    // 正被使用的用户账户基本信息,可能为空
    private AccountInfo accountInfo;

    // 用户相关账户信息与服务器是否同步
    private boolean accountSynced = false;

    /**
     * Set only after a fetched user info is merged in syncAccountInfo. Like accountSynced, it is
     * consulted only when syncAccountInfo runs without force, and no code here sets either flag
     * back to false.
     */
    private boolean userInfoSynced = false;

    /**
     * True while a LoginRequest is waiting for its reply. tcpLogin reads it so that a second
     * caller joins the pending request instead of sending another one. Each reply path of that
     * request clears it, and so does refreshLogin when the channel drops.
     */
    private AtomicBoolean tcpLoginFlag = new AtomicBoolean(false);

    /**
     * Outcome of each link login, for callers that came while one was in flight.
     */
    private final PublishSubject<Boolean> linkLoginResults = PublishSubject.create();

    /**
     * Only logs. Listener registration and config loading wait until initInBackground.
     */
    public LoginModel() {
        Logger.info(TAG, "construct");
    }

    /**
     * Registers the socket and event-bus listeners, makes sure a device SHA-1 exists and loads the
     * anonymous config. On a non-first launch it also picks the active config and restores its
     * account as LOCAL_LOGIN, or else sets IDEL.
     */
    @Override
    protected void initInBackground() {
        super.initInBackground();
        // The request command and its reply command both go to onSuccess, which ignores everything
        // except the reply.
        addSocketListener(82, this);
        addSocketListener(83, this);
        // Without this the @Subscribe handlers onUserEvent and onChannelLinkStateChanged never
        // run, so channel state changes would not drive the automatic link login.
        registerEventBus();
        // 保证设置设备sha1
        deviceConfig = new DeviceConfig(getContext(), DEVICE_CONFIG_FILE);
        // The SHA-1 of the Android ID is computed and saved only when none is stored yet. getToken
        // therefore returns the same value on every later launch.
        if (CollectionUtils.isEmpty(deviceConfig.getDeviceSha1())) {
            deviceConfig.setDeviceSha1(CryptoUtils.NameHasher.sha1(KeyboardUtils.getAndroidId(StorageDirs.getInstance().getContext())));
            deviceConfig.save();
        }
        // anonymousConfig is kept only when its file holds a valid config. Otherwise the field
        // stays null, and getAccountInfo, hasAnonymousAccount and reloginAnonymous all report that
        // there is no guest account.
        final LoginConfig anonymousConfig1 = new LoginConfig(getContext(), ANONYMOUS_CONFIG_FILE);
        if (anonymousConfig1.isConfigValid()) {
            anonymousConfig = anonymousConfig1;
        }
        // On the first launch no config becomes active and loginState keeps its initial IDEL.
        // refreshLogin then only logs CONNECTED until one of the login methods is called.
        if (ConfigPrefs.getInstance(getContext()).isFirstLaunch()) {
            return;
        }
        // 非首次启动优先加载第三方登录帐号
        final LoginConfig thirdPartconfig = new LoginConfig(getContext(), THIRDPART_CONFIG_FILE);
        // A valid and active third-party config wins. The anonymous config is used only when the
        // third-party one is invalid or inactive.
        if (thirdPartconfig.isConfigValid() && thirdPartconfig.isActive()) {
            activeConfig = thirdPartconfig;
        } else if(anonymousConfig1.isConfigValid() && anonymousConfig1.isActive()) {
            activeConfig = anonymousConfig1;
        }

        // The account is rebuilt from the chosen config's stored account, and the theme follows
        // the saved gender. LOCAL_LOGIN makes the first CONNECTED event in refreshLogin start
        // linkLogin with this account.
        if (activeConfig != null && activeConfig.isConfigValid()) {
            accountInfo = new AccountInfo();
            accountInfo.from(activeConfig.getAccountInfo());

            Logger.info(TAG, "initOnBackground#localLogin#user:" + accountInfo.getUserInfo());
            ThemeManager.getInstance().setGirlTheme(accountInfo.getUserInfo().isGirl());
            setLoginState(LoginState.LOCAL_LOGIN);
            postEvent(LoginEvent.LOCAL_LOGIN);
        } else {
            Logger.info(TAG, "initOnBackground#login state idel");
            setLoginState(LoginState.IDEL);
        }
    }

    /**
     * 应用本地配置
     */
    private void applyLoginConfig(LoginConfig config) {
        // Fails at once on null, since every step after this dereferences config and leaves
        // activeConfig pointing at it.
        Preconditions.checkNotNull(config);
        activeConfig = config;
        // The active flag is set before updateLoginConfig saves, so the persisted file is marked
        // active and initInBackground picks it on the next launch.
        activeConfig.setActive(true);
        accountInfo = new AccountInfo();
        accountInfo.from(activeConfig.getAccountInfo());
        // The theme is female only when sex is 2. qqLoginRequest stores 2 for a female QQ user and
        // 1 otherwise, so a QQ account restored here gets the same theme as at login.
        boolean girl = accountInfo != null && accountInfo.getUserInfo() != null
                && accountInfo.getUserInfo().getSex() == 2;
        ThemeManager.getInstance().setGirlTheme(girl);
        // activeConfig was set to config just above, so this writes config's own file with the
        // active flag now true.
        updateLoginConfig();
    }

    @Override
    protected void initOnMain() {
        super.initOnMain();
        Logger.info(TAG, "initOnMain");
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();

    }

    @Override
    public void onRelease() {
    }

    /**
     * A userId of 0 never counts as self, because getUserId returns 0 when no account is loaded.
     * For example, with no account isSelf(0) is false even though both sides are 0.
     */
    @Override
    public boolean isSelf(long userId) {
        return getUserId() == userId && userId != 0;
    }

    /**
     * 发送tcp请求相关
     */
    @Override
    public String getToken() {
        // Requests are sent with the device SHA-1 from initInBackground, not the login token. The
        // login token is returned by getSignature.
        final String sha1 = deviceConfig.getDeviceSha1();
        Logger.info(TAG, "getDeviceSha1#sha1:" + sha1);
        return sha1;
    }

    @Override
    public String getSignature() {
        // Returns the token that saveToken stored after the last successful TCP login, or an empty
        // string without an account. fetchOauthBindPre sends this value as its request token.
        return accountInfo == null ? "" : accountInfo.getToken();
    }

    @Override
    public long getUserId() {
        // 0 stands for no account, whether accountInfo itself is null or it has no user info.
        // tcpLogin refuses a user id of 0 through its precondition.
        return accountInfo == null || accountInfo.getUserInfo() == null ? 0 : accountInfo
                .getUserInfo().getUid();
    }

    @Override
    public int getOauthType() {
        // Returns the account's num. For a guest account this is the device number from the
        // handshake, and bindQQ sets it to 0. linkLogin passes it to tcpLogin, which sends it as
        // devicenum.
        return accountInfo == null ? 0 : accountInfo.getNum();
    }

    @Override
    public String getNickname() {
        // Returns the account's signature field, the value linkLogin presents at the TCP login, or
        // an empty string when no account is loaded.
        return accountInfo == null ? "" : accountInfo.getSignature();
    }

    @Override
    public boolean isAnonymous() {
        // Checks only that a valid config is active. The oauth type stored in that config is not
        // examined.
        return activeConfig != null && activeConfig.isConfigValid();
    }

    @Override
    public void autoLogin() {
        Logger.info(TAG, "autoLogin");
        // Does nothing unless a valid config is active and the socket is up. When the socket is
        // down, refreshLogin starts the login on CONNECTED, provided the state is then LOCAL_LOGIN
        // or LOGIN_FAIL.
        if (activeConfig == null || !activeConfig.isConfigValid()) {
            Logger.info(TAG, "autoLogin# fail because login config is not vlaid");
        } else if (isSocketConnected()) {
            // The Boolean result is dropped. Callers see the outcome through loginState and the
            // LINK_LOGIN_SUCCESS or LINK_LOGIN_FAIL events.
            linkLogin()
                    .subscribe(new NoopSubscriber());
        }
    }

    @Override
    public boolean hasToken() {
        // True only for an account whose oauth type is ANONYMOUS. A QQ account returns false
        // whatever token it holds.
        return accountInfo != null
                && accountInfo.getTypeOauth() == AccountInfo.OauthType.ANONYMOUS.ordinal();
    }

    @Override
    public boolean hasAnonymousAccount() {
        // Looks only at the stored anonymous config through getAccountInfo, not at the account
        // currently in use.
        return getAccountInfo() != null;
    }

    @Override
    public AccountInfo getAccountInfo() {
        // Returns the stored guest account, which can differ from the one in use after a QQ login.
        // getCachedAccountInfo returns the account in use.
        return anonymousConfig == null || !anonymousConfig.isConfigValid() ? null
                : anonymousConfig.getAccountInfo();
    }

    @Override
    public boolean clearAnonymousConfig() {
        // Returns true when an anonymous config object existed and has been cleared. The field is
        // left set here, unlike clearAnonymousRef and refreshAccount, which also null it.
        final boolean valid;
        if (anonymousConfig != null) {
            anonymousConfig.clear();
            valid = true;
        } else {
            valid = false;
        }
        return valid;
    }

    @Override
    public Observable<Boolean> reloginAnonymous() {
        Logger.info(TAG, "reloginAnonymous");
        // Emits false when there is no valid anonymous config or when the socket is down.
        // Otherwise it emits whatever linkLogin returns.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (anonymousConfig != null && anonymousConfig.isConfigValid()) {
                    // applyLoginConfig marks the anonymous file active and saves it. The next
                    // launch picks it unless an active third-party config is also present.
                    applyLoginConfig(anonymousConfig);
                    // LOCAL_LOGIN also ends a LOGOUT state, so refreshLogin reacts to channel
                    // events again. When the socket is down, the login therefore happens on the
                    // next CONNECTED.
                    setLoginState(LoginState.LOCAL_LOGIN);
                    postEvent(LoginEvent.LOCAL_LOGIN);
                    // 重新加载匿名配置
                    if (!isSocketConnected()) {
                        // 等待socket连接
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    } else {
                        // linkLogin emits exactly one value and then completes, so onNext
                        // completes this subscriber and linkLogin's own completion is not needed.
                        linkLogin().subscribe(new Observer<Boolean>() {
                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(Boolean b) {
                                subscriber.onNext(b);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
                    }

                } else {
                    // No state or config is touched in this branch.
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            }
        });
    }

    private void saveAccountToDb() {
        // Passes the current user id to DBInterface.initDB. saveToken calls this after every
        // successful TCP login, when the id is already set, and observeLogout calls closeDB.
        DBInterface.getInstance().initDB(getContext(), getUserId());
    }

    @Override
    public boolean isLoggedIn() {
        // Only LOGIN_OK counts as logged in. LOCAL_LOGIN, where a cached account exists but the
        // link login has not succeeded yet, returns false.
        return loginState == LoginState.LOGIN_OK;
    }

    @Override
    public LoginState getLoginState() {
        return loginState;
    }

    @Override
    public AccountInfo getCachedAccountInfo() {
        // Returns the live object, not a snapshot. Changes made through it affect this model at
        // once but reach the file only when updateLoginConfig runs.
        return accountInfo;
    }

    @Override
    public void requestMyAccount() {
        // Sends command 82 with the stored token and user id, and the reply arrives as command 83
        // in onSuccess. An account with user info must already be loaded, because both are
        // dereferenced here.
        final AccountInfo account = getCachedAccountInfo();
        sendRequest(82, Protocol.MyAccountRequest.newBuilder()
                .setToken(account.getToken())
                .setUserid(account.getUserInfo().getUid())
                .build());
    }

    /**
     * 绑定qq结果通知
     */
    @Override
    public Observable<Tuples.Pair<Integer, Boolean>> bindQQ() {
        // Emits (step, ok) pairs. (1, false) means the account is not a guest; step 2 reports QQ
        // authorization; step 3 gives the final outcome. A registered openid logs out the current
        // account and logs in as that QQ account, while an unregistered one turns the guest
        // account into a QQ account over HTTP.
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Integer, Boolean>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<Integer, Boolean>> subscriber) {
                // Reads accountInfo directly, so a loaded account is required before subscribing.
                if (accountInfo.getTypeOauth() != AccountInfo.OauthType.ANONYMOUS.ordinal()) {
                    // 老用户不可再次绑定qq
                    subscriber.onNext(Tuples.of(1, false));
                    subscriber.onCompleted();
                    return;
                }
                Logger.info(TAG, "bindQQ# first step, QQ oauth");
                requestQqOauth()
                        .subscribe(new Observer<Tuples.Tuple4<String, String, Long, Boolean>>() {
                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(Tuples.Tuple4<String, String, Long, Boolean> oauth) {
                                onResult(oauth);
                            }

                            @Override
                            public void onCompleted() {
                            }

                            void onResult(final Tuples.Tuple4<String, String, Long, Boolean> oauth) {
                                // Stops quietly when the caller unsubscribed while the QQ screen
                                // was open.
                                if (subscriber.isUnsubscribed()) {
                                    return;
                                }
                                // requestQqOauth emits null when the user cancels, so a cancel
                                // ends the flow here as (2, false).
                                if (oauth == null) { // 获取qq授权失败
                                    subscriber.onNext(Tuples.of(2, false));
                                    subscriber.onCompleted();
                                    return;
                                }
                                // Step 2 succeeds as soon as authorization returns. The subscriber
                                // stays open for the step 3 result.
                                subscriber.onNext(Tuples.of(2, true));
                                Logger.info(TAG, "bindQQ# second step, req bind oauth");
                                // 查询qq openid状态
                                queryQqOpenIdState(oauth.first)
                                        .subscribe(new Observer<Boolean>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // A failed lookup ends the bind with (3, false)
                                                // rather than with an error.
                                                Logger.warn(TAG, "bindQQ# third step, query qq openid state fail");
                                                subscriber.onNext(Tuples.of(3, false));
                                                subscriber.onCompleted();

                                            }

                                            @Override
                                            public void onNext(Boolean registed) {
                                                onResult(registed);
                                            }

                                            void onResult(Boolean registed) {
                                                Logger.info(TAG, "bindQQ# third step, query qq openid state success, registed:" + registed);
                                                // An openid the server reports as taken cannot be
                                                // bound to this guest. The flow instead logs out the
                                                // current account and logs in as the QQ account.
                                                if (registed) { // 老用户检测
                                                    // direct login
                                                    // 登出当前用户
                                                    observeLogout()
                                                            .subscribe(new Observer<Boolean>() {

                                                                @Override
                                                                public void onNext(Boolean aboolean) {
                                                                    onResult(aboolean);
                                                                }

                                                                void onResult(Boolean aboolean) {
                                                                    if (!aboolean) {
                                                                        Logger.warn(TAG, "bindQQ# logout current fail");
                                                                        subscriber.onNext(Tuples.of(3, false));
                                                                        subscriber.onCompleted();
                                                                        return;
                                                                    }
                                                                    // qqLoginRequest makes the third-party config active
                                                                    // and sets LOCAL_LOGIN, which replaces the LOGOUT
                                                                    // set by observeLogout. This lets refreshLogin log
                                                                    // in again on channel events.
                                                                    qqLoginRequest(oauth.first, oauth.second, oauth.third, oauth.fourth)
                                                                            .subscribe(new Observer<Boolean>() {
                                                                                @Override
                                                                                public void onCompleted() {

                                                                                }

                                                                                @Override
                                                                                public void onError(Throwable e) {
                                                                                    Logger.warn(TAG, "bindQQ# qq login fail");
                                                                                    subscriber.onNext(Tuples.of(3, false));
                                                                                    subscriber.onCompleted();
                                                                                }

                                                                                @Override
                                                                                public void onNext(Boolean aBoolean) {
                                                                                    onResult(aBoolean);
                                                                                }

                                                                                void onResult(Boolean aBoolean) {
                                                                                    if (!aBoolean) {
                                                                                        subscriber.onNext(Tuples.of(3, false));
                                                                                        subscriber.onCompleted();

                                                                                    } else {
                                                                                        // observeLogout disconnected the channel. When it is
                                                                                        // still down, connect is started and step 3 reports
                                                                                        // true at once; the link login then follows from
                                                                                        // refreshLogin on CONNECTED, because the state is
                                                                                        // LOCAL_LOGIN.
                                                                                        if (!isSocketConnected()) {
                                                                                            SocketChannelModel.getInstance().connect();
                                                                                            subscriber.onNext(Tuples.of(3, true));
                                                                                            subscriber.onCompleted();
                                                                                        } else { // 已连接，直接通道登录
                                                                                            // Step 3 reports true whatever the link login
                                                                                            // returns, even on error, because the QQ login
                                                                                            // itself has already been saved.
                                                                                            linkLogin().subscribe(new Observer<Boolean>() {
                                                                                                @Override
                                                                                                public void onCompleted() {

                                                                                                }

                                                                                                @Override
                                                                                                public void onError(Throwable e) {
                                                                                                    subscriber.onNext(Tuples.of(3, true));
                                                                                                    subscriber.onCompleted();
                                                                                                }

                                                                                                @Override
                                                                                                public void onNext(Boolean aBoolean) {
                                                                                                    onResult(aBoolean);
                                                                                                }

                                                                                                void onResult(Boolean aBoolean) {
                                                                                                    subscriber.onNext(Tuples.of(3, true));
                                                                                                    subscriber.onCompleted();
                                                                                                }
                                                                                            });

                                                                                        }
                                                                                    }
                                                                                }

                                                                            });
                                                                }

                                                                @Override
                                                                public void onCompleted() {
                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    Logger.warn(TAG, "bindQQ# logout current fail");
                                                                    subscriber.onNext(Tuples.of(3, false));
                                                                    subscriber.onCompleted();
                                                                }
                                                            });
                                                } else {
                                                    // For an unregistered openid, a bind ticket is first
                                                    // fetched over the socket with the current token.
                                                    // The bind URL is then posted over HTTP.
                                                    fetchOauthBindPre(new ResultCallback<Tuples.Tuple3<String, Integer, String>>() {
                                                        @Override
                                                        public void onSuccess(final Tuples.Tuple3<String, Integer, String> tuple3) {
                                                            Logger.info(TAG, "bindQQ# random:" + tuple3.first + ", expire:" + tuple3.second + ", ticket:" + tuple3.third);
                                                            if (subscriber.isUnsubscribed()) {
                                                                return;
                                                            }
                                                            // The URL combines the QQ openid, access token and
                                                            // expiry with the current user id and the random,
                                                            // expire and ticket values from fetchOauthBindPre.
                                                            String url = ServerUrls.getQqBindUrl(oauth.first, oauth.second, oauth.third, getUserId(), tuple3.first, tuple3.second,
                                                                    tuple3.third);
                                                            Logger.info(TAG, "bindQQ:URL:" + url);
                                                            AsyncHttpClient.getDefaultInstance().executeJSONObject(new com.koushikdutta.async.http.AsyncHttpPost(url),
                                                                    new AsyncHttpClient.JSONObjectCallback() {
                                                                        @Override
                                                                        public void onCompleted(Exception e, AsyncHttpResponse response, JSONObject result) {
                                                                            if (subscriber.isUnsubscribed()) {
                                                                                return;
                                                                            }
                                                                            if (e == null
                                                                                    && result
                                                                                    != null) {
                                                                                int errorCode = result.optInt("error_code");
                                                                                String errorString = result.optString("error_string");
                                                                                // Only 200 in error_code counts as success. Any
                                                                                // other code reaches the caller as a PMError
                                                                                // carrying the server's error_string.
                                                                                if (errorCode != 200) {
                                                                                    subscriber.onError(new PMError(8193, errorString));
                                                                                } else {
                                                                                    Logger.info(TAG, "bindQQ#errorCode:" + errorCode + ", 绑定QQ成功");
                                                                                    // The same user id and token are kept while the
                                                                                    // account is converted to QQ with num reset to 0. It
                                                                                    // is then saved into the third-party file, which
                                                                                    // becomes the active config.
                                                                                    accountInfo.setTypeOauth(AccountInfo.OauthType.QQ.ordinal());
                                                                                    accountInfo.setNum(0);
                                                                                    LoginConfig linkLoginConfig = new LoginConfig(getContext(), THIRDPART_CONFIG_FILE);
                                                                                    linkLoginConfig.setAccountInfo(accountInfo);
                                                                                    // 应用结果
                                                                                    applyLoginConfig(linkLoginConfig);
                                                                                    // Wipes the guest file and drops the reference.
                                                                                    // Afterwards reloginAnonymous emits false and
                                                                                    // hasAnonymousAccount returns false.
                                                                                    clearAnonymousRef();
                                                                                    syncAccountInfo(true);
                                                                                    postEvent(LoginEvent.OAUTH_CHANGED);
                                                                                    subscriber.onNext(Tuples.of(3, true));
                                                                                    subscriber.onCompleted();
                                                                                }
                                                                            } else {
                                                                                subscriber.onError(new PMError(8195, e.getMessage()));
                                                                            }
                                                                        }
                                                                    });
                                                        }

                                                        @Override
                                                        public void onFailure(int errorCode, String message) {
                                                            Logger.info(TAG, "qqBindOauth#onFaild:errorCode:" + errorCode + ", message:"
                                                                    + message);
                                                            // A failed ticket request ends with (3, false), not
                                                            // with an error.
                                                            subscriber.onNext(Tuples.of(3, false));
                                                            subscriber.onCompleted();
                                                        }
                                                    });
                                                }
                                            }

                                        });
                            }
                        });
            }
        });
    }

    @Override
    public Observable<Tuples.Pair<Integer, Boolean>> qqLogin() {
        // Emits (1, ok) after QQ authorization, (2, ok) after the server login and (3, ok) after
        // the link login. A cancel or a false result ends the sequence early, while HTTP and link
        // errors reach the caller through onError.
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Integer, Boolean>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<Integer, Boolean>> subscriber) {
                Logger.info(TAG, "qqLogin#first step, qq oauth start");
                requestQqOauth()
                        .subscribe(new Observer<Tuples.Tuple4<String, String, Long, Boolean>>() {
                            @Override
                            public void onCompleted() {
                                Logger.info(TAG, "qqLogin#first step, qq oauth end");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.warn(TAG, "qqLogin#first step, qq oauth fail");
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(Tuples.Tuple4<String, String, Long, Boolean> oauth) {
                                onResult(oauth);
                            }

                            void onResult(Tuples.Tuple4<String, String, Long, Boolean> oauth) {
                                // A null here is the cancel case from requestQqOauth.
                                if (oauth == null) { // 获取qq授权失败
                                    subscriber.onNext(Tuples.of(1, false));
                                    subscriber.onCompleted();
                                    return;
                                }
                                subscriber.onNext(Tuples.of(1, true));
                                boolean fo = oauth.fourth;
                                // Sets the theme from the QQ gender before the request.
                                // applyLoginConfig sets it again from the stored sex, which
                                // qqLoginRequest derives from the same flag.
                                ThemeManager.getInstance().setGirlTheme(fo);
                                Logger.info(TAG, "qqLogin#second step, qq login start");
                                qqLoginRequest(oauth.first, oauth.second, oauth.third, fo)
                                        .subscribe(new Observer<Boolean>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Logger.warn(TAG, "qqLogin# second step, qq login fail");
                                                subscriber.onError(e);
                                            }

                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                onResult(aBoolean);
                                            }

                                            void onResult(Boolean aBoolean) {
                                                Logger.info(TAG, "qqLogin# second step, qq login finish, aboolean:" + aBoolean);
                                                if (!aBoolean) {
                                                    subscriber.onNext(Tuples.of(2, false));
                                                    subscriber.onCompleted();
                                                    return;
                                                }
                                                // The link login is tried even when the socket is
                                                // down. In that case tcpLogin sets LOGIN_FAIL and
                                                // emits false, so step 3 is false, and refreshLogin
                                                // retries on the next CONNECTED.
                                                subscriber.onNext(Tuples.of(2, true));
                                                // 等待通道登录成功后，返回状态
                                                linkLogin().subscribe(new Observer<Boolean>() {

                                                    @Override
                                                    public void onNext(Boolean aBoolean) {
                                                        onResult(aBoolean);
                                                    }

                                                    void onResult(Boolean aBoolean) {
                                                        Logger.info(TAG, "qqLogin# third step, link login finish, aboolean:" + aBoolean);
                                                        if (!aBoolean) {
                                                            subscriber.onNext(Tuples.of(3, false));
                                                            subscriber.onCompleted();
                                                            return;
                                                        }
                                                        subscriber.onNext(Tuples.of(3, true));
                                                        subscriber.onCompleted();
                                                    }

                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        Logger.warn(TAG, "qqLogin# second third, link login fail");
                                                        subscriber.onError(e);
                                                    }
                                                });
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Posts the QQ credentials to the server. A reply with error_code 200, a non-zero userid and a
     * non-empty signature becomes a QQ account, saved as the active third-party config while the
     * guest config is deactivated. Any other reply, or a failed request, ends in a PMError.
     */
    private Observable<Boolean> qqLoginRequest(final String openId, final String accessToken, final long expireTime,
                                                final boolean isFemale) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                String url = ServerUrls.getQqAuthUrl(openId, accessToken, expireTime);
                AsyncHttpClient.getDefaultInstance().executeJSONObject(new com.koushikdutta.async.http.AsyncHttpPost(url),
                        new AsyncHttpClient.JSONObjectCallback() {
                            @Override
                            public void onCompleted(Exception e, AsyncHttpResponse response, JSONObject result) {
                                if (subscriber.isUnsubscribed()) {
                                    return;
                                }
                                if (e == null && result != null) {
                                    Logger.info(TAG, "qqLogin#result:" + result);
                                    int errorCode = result.optInt("error_code");
                                    // A missing userid falls back to 0, which the check below
                                    // rejects.
                                    long userId = AppUtils.parseLongOrDefault(result.optString("userid"), 0);
                                    String signature = result.optString("signature");
                                    if (errorCode != 200
                                            || userId == 0
                                            || CollectionUtils.isEmpty(signature)) {
                                        subscriber.onError(new PMError(8195,
                                                "result:" + result.toString()));
                                        Logger.warn(TAG, "qqLogin#second step, qq login fail, errorCode:" + errorCode);
                                    } else {
                                        AccountInfo linkLoginAccountInfo = new AccountInfo();
                                        linkLoginAccountInfo.setSignature(signature);
                                        UserInfo userInfo = new UserInfo();
                                        userInfo.setUid(userId);
                                        // Sex 2 marks female and 1 male, the encoding that
                                        // applyLoginConfig reads back to choose the theme.
                                        userInfo.setSex(isFemale ? 2 : 1);
                                        linkLoginAccountInfo.setUserInfo(userInfo);
                                        linkLoginAccountInfo.setTypeOauth(AccountInfo.OauthType.QQ.ordinal());
                                        // save configuration
                                        LoginConfig linkLoginConfig = new LoginConfig(getContext(), THIRDPART_CONFIG_FILE);
                                        linkLoginConfig.setAccountInfo(linkLoginAccountInfo);
                                        // 应用结果
                                        applyLoginConfig(linkLoginConfig);
                                        // LOCAL_LOGIN here also ends a LOGOUT left by bindQQ, so
                                        // the next CONNECTED starts a link login.
                                        setLoginState(LoginState.LOCAL_LOGIN);
                                        // deactivate anonymous account
                                        if (anonymousConfig != null) {
                                            // The guest data stays on disk, marked inactive. The
                                            // next launch then picks the QQ config, and
                                            // reloginAnonymous can still restore the guest
                                            // account.
                                            anonymousConfig.setActive(false);
                                            anonymousConfig.save();
                                        }
                                        // update remote user info
                                        syncAccountInfo(true);
                                        // Posted only after the new config is saved, so listeners
                                        // reading the account already see the QQ data.
                                        postEvent(LoginEvent.OAUTH_CHANGED);
                                        subscriber.onNext(true);
                                        subscriber.onCompleted();
                                    }
                                } else {
                                    subscriber.onError(new PMError(8195, e.getMessage()));
                                    Logger.warn(TAG, "qqLogin#second step, qq login fail");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Logs in over the socket with the current account's user id, signature and num, or emits true
     * at once when already LOGIN_OK. tcpLogin does the work, and this wrapper forwards its single
     * result unless the caller has unsubscribed.
     */
    @Override
    public Observable<Boolean> linkLogin() {
        Logger.info(TAG, "linkLogin");
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (loginState == LoginState.LOGIN_OK) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                    return;
                }
                // These values are read when the observable is subscribed, not when linkLogin
                // is called.
                long userId = getUserId();
                // The link login presents the account's signature; getSignature() is the token
                // the last login handed out, which the server takes only on other requests.
                String signature = accountInfo == null ? "" : accountInfo.getSignature();
                int num = getOauthType();

                tcpLogin(userId, signature, num).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onResult(aBoolean);
                    }

                    void onResult(Boolean aBoolean) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(aBoolean);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        });
    }

    /**
     * Disconnects the channel, closes the database and deactivates the active config, then sets
     * LOGOUT. True is emitted before LOGOUTED is posted, so a subscriber runs before event
     * listeners do.
     */
    @Override
    public Observable<Boolean> observeLogout() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                SocketChannelModel.getInstance().disconnect();
                DBInterface.getInstance().closeDB();
                // Without an account there is no config to deactivate.
                if (activeConfig != null && accountInfo != null) {
                    // setActive(false) and the save happen before accountInfo is cleared. The file
                    // therefore keeps the account data and changes only its active flag.
                    activeConfig.setActive(false);
                    updateLoginConfig();
                    accountInfo.clear();
                    // A non-anonymous config is wiped entirely. An anonymous one keeps its data,
                    // only marked inactive, so reloginAnonymous can restore it later.
                    if (activeConfig.getAccountInfo()
                            .getTypeOauth() != AccountInfo.OauthType.ANONYMOUS.ordinal()) {
                        activeConfig.clear();
                    }
                }
                // Set even when no account was loaded, so a logout with nothing to deactivate
                // still stops refreshLogin from logging in again.
                setLoginState(LoginState.LOGOUT);
                subscriber.onNext(true);
                subscriber.onCompleted();
                postEvent(LoginEvent.LOGOUTED);
            }
        });
    }

    @Override
    public Observable<Tuples.Pair<Boolean, String>> anonymousLogin(final int sex, final String nickname) {
        // Runs the guest handshake with the given sex and nickname, saves the returned user id,
        // signature and device number as the active anonymous config, then runs the TCP login.
        // Emits (ok, message), where the message is non-empty only after handshake's errorCode 207
        // branch.
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Boolean, String>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<Boolean, String>> subscriber) {
                Logger.info(TAG, "anonymousLogin# first step, handshake");
                // 第一步，握手
                handshake(sex, nickname)
                        .subscribe(new Observer<Tuples.Tuple4<Boolean, Long, String, Integer>>() {
                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(Tuples.Tuple4<Boolean, Long, String, Integer> handshakeResult) {
                                onResult(handshakeResult);
                            }

                            @Override
                            public void onCompleted() {
                            }

                            void onResult(final Tuples.Tuple4<Boolean, Long, String, Integer> handshakeResult) {
                                // A failed handshake leaves the configs, accountInfo and
                                // loginState untouched.
                                if (!handshakeResult.first) {
                                    Tuples.Pair<Boolean, String> result;
                                    // The -1 comes from handshake's errorCode 207 branch. Every
                                    // other failed handshake carries 0 and yields an empty
                                    // message.
                                    if (handshakeResult.fourth == -1) {
                                        result = Tuples.of(Boolean.FALSE, "您因异常操作已被禁止游客登录");
                                    } else {
                                        result = Tuples.of(Boolean.FALSE, "");
                                    }
                                    subscriber.onNext(result);
                                    subscriber.onCompleted();
                                    return;
                                }
                                Logger.info(TAG, "anonymousLogin# second step, linkLogin");
                                // 第二步，应用匿名登陆结果
                                AccountInfo anonymousAccount = new AccountInfo();
                                // The device number from the handshake becomes num. linkLogin
                                // later sends it as devicenum through getOauthType.
                                anonymousAccount.setNum(handshakeResult.fourth);
                                anonymousAccount.setTypeOauth(AccountInfo.OauthType.ANONYMOUS
                                        .ordinal());
                                anonymousAccount.setSignature(handshakeResult.third);
                                UserInfo userInfo = new UserInfo();
                                userInfo.setUid(handshakeResult.second);
                                userInfo.setSex(sex);
                                userInfo.setNickName(nickname);
                                anonymousAccount.setUserInfo(userInfo);
                                // save configuration
                                LoginConfig anonymousConfig1 = new LoginConfig(getContext(),
                                        ANONYMOUS_CONFIG_FILE);
                                anonymousConfig1.setAccountInfo(anonymousAccount);
                                // 应用结果
                                applyLoginConfig(anonymousConfig1);
                                // Set after applyLoginConfig, so this field and activeConfig refer
                                // to the same new object. The tcpLogin below then takes the
                                // handshake values directly rather than reading them back through
                                // linkLogin.
                                anonymousConfig = anonymousConfig1;
                                // 第三步，pb login
                                tcpLogin(handshakeResult.second, handshakeResult.third, handshakeResult.fourth)
                                        .subscribe(new Observer<Boolean>() {
                                            @Override
                                            public void onCompleted() {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (!subscriber.isUnsubscribed()) {
                                                    subscriber.onError(e);
                                                }
                                            }

                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                onResult(aBoolean);
                                            }

                                            void onResult(Boolean aBoolean) {
                                                if (!subscriber.isUnsubscribed()) {
                                                    // Whatever tcpLogin emits is passed on with an empty
                                                    // message. A socket that is down therefore gives
                                                    // false with no explanation.
                                                    subscriber.onNext(Tuples.of(aBoolean, ""));
                                                    subscriber.onCompleted();
                                                }
                                            }
                                        });
                            }
                        });
            }
        });
    }

    @Override
    public Observable<Tuples.Pair<Boolean, List<String>>> fetchRandomNicknames() {
        // GETs the nickname list and emits (true, names). An HTTP failure becomes a PMError, so
        // false is never emitted.
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Boolean, List<String>>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<Boolean, List<String>>> subscriber) {
                String url = ServerUrls.getRandomNicknameUrl();
                Logger.info(TAG, "url:" + url);
                AsyncHttpClient.getDefaultInstance().executeJSONArray(new com.koushikdutta.async.http.AsyncHttpGet(url),
                        new AsyncHttpClient.JSONArrayCallback() {
                            @Override
                            public void onCompleted(Exception e, AsyncHttpResponse response, JSONArray result) {
                                if (subscriber.isUnsubscribed()) {
                                    return;
                                }
                                if (e == null && result != null) {
                                    List<String> list = new ArrayList<>();
                                    int size = result.length();
                                    for (int i = 0; i < size; i++) {
                                        String s = result.optString(i);
                                        // Entries for which optString gives an empty string are
                                        // skipped, so the list can be shorter than the array.
                                        if (!CollectionUtils.isEmpty(s)) {
                                            list.add(s);
                                        }
                                    }
                                    subscriber.onNext(Tuples.of(Boolean.TRUE, list));
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new PMError(8193, "http异常"));
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void onSuccess(int protocolCommand, int errorCode, CodedInputStream in) {
        Logger.debug(TAG, "command:" + protocolCommand);
        try {
            switch (protocolCommand) {
            case 83:
                onMyAccountResponse(in);
                break;
            default:
                break;
            }
        } catch (IOException e) {
            Logger.warn(TAG, "onWebSocketData# error" + ", command:" + protocolCommand + ", e:"
                    + e.getMessage());
        }
    }

    @Override
    public void onTimeout(int protocolCommand, GeneratedMessageLite request) {
        Logger.debug(TAG, "onTimeout#command:" + ProtobufHelper.describeCommand(protocolCommand));
    }

    @Override
    public void onError2(int protocolCommand, GeneratedMessageLite request, PMError pmError) {
        Logger.debug(TAG, "onError#command:" + protocolCommand + ", error:" + pmError);
    }

    @Override
    public void updateLoginConfig() {
        AccountInfo cachedAccountInfo = activeConfig.getAccountInfo();
        // When the config holds no account yet, one is attached first so the copy has a target.
        if (cachedAccountInfo == null) {
            cachedAccountInfo = new AccountInfo();
            activeConfig.setAccountInfo(cachedAccountInfo);
        }
        cachedAccountInfo.from(accountInfo);
        Logger.info(TAG, "updateLoginConfig#user:" + accountInfo.getUserInfo());
        activeConfig.save();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(final UserEvent event) {
        Logger.info(TAG, "onUserEvent:event:" + event.event);
        if (event.event == UserEvent.Event.SELF_USER_INFO_CHANGED) {
            get(UserRepository.class).fetchUserInfo(getUserId(), false, false, new ResultCallback<UserInfo>() {

                @Override
                public void onFailure(int errorCode, String message) {

                }

                @Override
                public void onSuccess(UserInfo result) {
                    accountInfo.getUserInfo().deepUpdateFrom(result);
                    updateLoginConfig();
                    postEvent(new UserEvent(UserEvent.Event.SELF_USER_INFO_REFRESH));
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelLinkStateChanged(final DaemonRemoteEvent event) {
        if (event.getEvent() == DaemonRemoteEvent.Event.CHANNEL_LINK_STATE_CHANGE) {
            Logger.debug(TAG, "onChannelLinkStateChanged:event:" + event.getEvent() + ", state:"
                    + event.getState());
            refreshLogin(event.getState());
        } else if (event.getEvent() == DaemonRemoteEvent.Event.SERVICE_BIND) {
            refreshLogin(SocketChannelModel.getInstance().getState());
        }
    }

    @Override
    public void refreshAccount() {
        // clear cache
        if (anonymousConfig != null) {
            anonymousConfig.clear();
            anonymousConfig = null;
        }
        if (activeConfig != null) {
            activeConfig.clear();
            activeConfig = null;
        }
    }

    /**
     * pb handshake
     *
     * @return (c0:bool,c1:userId,c2:signature,c3:num)
     */
    private Observable<Tuples.Tuple4<Boolean, Long, String, Integer>> handshake(final int sex, final String nickname) {
        return Observable.create(new Observable.OnSubscribe<Tuples.Tuple4<Boolean, Long, String, Integer>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Tuple4<Boolean, Long, String, Integer>> subscriber) {
                Protocol.HandshakeRequest request = Protocol.HandshakeRequest.newBuilder()
                        .setClienttype(18)
                        .setDeviceId(ProcessUtils.getDeviceId(getContext()))
                        .setTimestamp(TimeUtils.getCurrentUnixSeconds())
                        .setDeviceSha1(getToken())
                        .setSex(sex)
                        .setNickname(nickname)
                        .setLatitude(0.0)
                        .setLongitude(0.0)
                        .setDeviceModel(getDeviceModel())
                        .build();
                sendRequest(2, request, new RequestCallback(subscriber) {

                    @Override
                    public void onStreamResponse(int errorCode, CodedInputStream in) {
                        // Error code 207 gives a fourth value of -1, which anonymousLogin treats
                        // specially, and any other non-200 code gives 0. Neither case counts as an
                        // error.
                        if (errorCode == 207) {
                            subscriber.onNext(Tuples.of(Boolean.FALSE, 0L, "", -1));
                            subscriber.onCompleted();
                            return;
                        }
                        if (errorCode != 200) {
                            subscriber.onNext(Tuples.of(Boolean.FALSE, 0L, "", 0));
                            subscriber.onCompleted();
                            return;
                        }
                        // An unparsable reply leaves response null and reaches the caller as an
                        // error, not as a false result.
                        Protocol.HandshakeResponse response = null;
                        try {
                            response = Protocol.HandshakeResponse.parseFrom(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (response == null) {
                            subscriber.onError(new PMError(8195, "握手失败"));
                            return;
                        }
                        long userId = response.getUserid();
                        String signature = response.getSignature();
                        int num = response.getDevicenum();
                        Logger.info(TAG, "userId:" + userId + ", num:" + num);
                        subscriber.onNext(Tuples.of(Boolean.TRUE, userId, signature, num));
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onTimeout() {
                        subscriber.onError(new PMError(8194, "握手超时"));
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        subscriber.onError(new PMError(8195, message));
                    }
                });
            }
        });
    }

    /**
     * The Observable is built on the call but checks and sends only when subscribed. The first
     * subscriber with no login pending sends command 4 and owns the reply, while later ones wait
     * on linkLoginResults.
     */
    private Observable<Boolean> tcpLogin(final long userId, final String signature, final int num) {
        Logger.info(TAG, "linkLogin, EXEC");
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                Logger.info(TAG, "linkLogin#入口，userId:" + userId + ", num:" + num);
                // userId and signature must be validate
                Preconditions.checkArgument(userId != 0);
                Preconditions.checkNotNull(signature);
                // A socket that is down is recorded as LOGIN_FAIL rather than left alone. This is
                // what lets refreshLogin's CONNECTED branch retry later.
                if (!isSocketConnected()) {
                    // 等待socket连接后，再进行登录
                    onLinkLoginFail();
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }
                // The joined caller receives the next value published by onLinkLoginSuccess,
                // onLinkLoginFail or onAuthFail, whichever runs first, and first() then completes
                // it.
                if (tcpLoginFlag.get()) {
                    Logger.warn(TAG, "linkLogin# but tcpLogin is true");
                    // The login in flight answers this caller too.
                    linkLoginResults.first().subscribe(subscriber);
                    return;
                }
                // The flag and LOGINING are set before sending, so a call made during the wait
                // joins this request instead of sending a second one.
                updateTcpLogging(true);
                setLoginState(LoginState.LOGINING);
                Protocol.LoginRequest.Builder builder = Protocol.LoginRequest.newBuilder()
                        .setClienttype(18)
                        .setDeviceId(ProcessUtils.getDeviceId(getContext()))
                        .setTimestamp(TimeUtils.getCurrentUnixSeconds())
                        .setUserid(userId)
                        .setSignature(signature)
                        .setDeviceSha1(getToken())
                        .setDevicenum(num)
                        .setDeviceModel(getDeviceModel())
                        .setLatitude(0.0)
                        .setLongitude(0.0);
                Protocol.LoginRequest request = builder.build();
                Logger.debug(TAG, "linkLogin#userId:" + userId);
                sendRequest(4, request, new RequestCallback() {

                    @Override
                    public void onStreamResponse(int errorCode, CodedInputStream in) {
                        // The flag is cleared first on each reply path, so a new tcpLogin can
                        // start even while this reply is still being handled.
                        updateTcpLogging(false);
                        Logger.info(TAG, "linkLogin#AnonymousLoginRequest response, protocolErrorCode:" + errorCode);
                        // If LOGIN_OK was reached some other way while this request was pending,
                        // the reply is set aside and true is reported. The token from this reply
                        // is not stored.
                        if (loginState == LoginState.LOGIN_OK) {
                            Logger.warn(TAG, "linkLogin# onFail, but current mLoginState:" + loginState);
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }
                            return;
                        }
                        if (errorCode != 200) {
                            Logger.info(TAG, "handleAnonymousLoginRes#errorCode:" + errorCode);
                            // 208 is handled as an authentication failure: the account is logged
                            // out and OAUTH_FAILED is posted, so no automatic retry follows. Other
                            // codes give LOGIN_FAIL, which refreshLogin retries on the next
                            // CONNECTED.
                            if (errorCode == 208) {
                                onAuthFail();
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(false);
                                    subscriber.onCompleted();
                                }
                            } else {
                                // TODO 其他错误码时怎样处理
                                onLinkLoginFail();
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(false);
                                    subscriber.onCompleted();
                                }
                            }
                            return;
                        }
                        Protocol.LoginResponse response = null;
                        try {
                            response = Protocol.LoginResponse.parseFrom(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // An unreadable reply sets LOGIN_FAIL and reaches the caller as an error,
                        // not as false.
                        if (response == null) {
                            onLinkLoginFail();
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(new PMError(8195, "tcp login 失败"));
                            }
                            return;
                        }
                        final String token = response.getToken();
                        Logger.debug(TAG, "token received");
                        // The token is saved before LOGIN_OK is set. Listeners of
                        // LINK_LOGIN_SUCCESS and joined callers therefore already see it through
                        // getSignature.
                        saveToken(token);
                        onLinkLoginSuccess();

                        // 登录成功，同步用户信息
                        syncAccountInfo(true);
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onTimeout() {
                        Logger.info(TAG, "linkLogin#AnonymousLoginRequest onTimeout");
                        updateTcpLogging(false);
                        // Timeouts follow the same rule as failures: true when LOGIN_OK was
                        // reached meanwhile, otherwise LOGIN_FAIL and false.
                        if (loginState == LoginState.LOGIN_OK) {
                            Logger.warn(TAG, "linkLogin# onFail, but current mLoginState:" + loginState);
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }
                        } else {
                            onLinkLoginFail();
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        Logger.info(TAG, "linkLogin#AnonymousLoginRequest onFaild, errorCode:"
                                + errorCode + ", message；" + message);
                        updateTcpLogging(false);
                        if (loginState == LoginState.LOGIN_OK) {
                            Logger.warn(TAG, "linkLogin# onFail, but current mLoginState:" + loginState);
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }
                        } else {
                            onLinkLoginFail();
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Stores the token from the login reply in the live account, saves it to the active config and
     * opens the user's database. It throws when no account is loaded.
     */
    private void saveToken(final String token) {
        if (accountInfo == null) {
            throw new RuntimeException("must be handshake before anonymous login");
        }
        accountInfo.setToken(token);
        updateLoginConfig();
        saveAccountToDb();
    }

    /**
     * With force it always asks the server for the account, which onMyAccountResponse applies, and
     * fetches the user info again. Without force, each part is skipped once it has synced. Every
     * call in this class passes true.
     */
    private void syncAccountInfo(boolean force) {
        // reset session
        if (force || !accountSynced) {
            requestMyAccount();
        }
        if (force || !userInfoSynced) {
            // update user info
            get(UserRepository.class).fetchUserInfo(getUserId(), false, false, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo result) {
                    // A result that CollectionUtils.isEmpty reports as empty is ignored, and
                    // userInfoSynced keeps its value.
                    if (!CollectionUtils.isEmpty(result)) {
                        accountInfo.getUserInfo().deepUpdateFrom(result);
                        updateLoginConfig();
                        userInfoSynced = true;
                        postEvent(new UserEvent(UserEvent.Event.SELF_USER_INFO_REFRESH));
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {

                }
            });
        }
    }

    /**
     * @param openId qq id
     */
    private Observable<Boolean> queryQqOpenIdState(final String openId) {

        // GETs the openid's state and emits false or true depending on error_code. A failed
        // request becomes a PMError.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                String url = ServerUrls.getQqBlankUrl(openId);
                Logger.info(TAG, "url:" + url);
                AsyncHttpClient.getDefaultInstance().executeJSONObject(new com.koushikdutta.async.http.AsyncHttpGet(ServerUrls.getQqBlankUrl(openId)),
                        new AsyncHttpClient.JSONObjectCallback() {
                            @Override
                            public void onCompleted(Exception e, AsyncHttpResponse response, JSONObject result) {
                                // Any error_code other than 200, an error reply included, is
                                // treated as already registered. That sends bindQQ down the
                                // logout-and-login path.
                                if (e == null && result != null) {
                                    int errorCode = result.optInt("error_code");
                                    if (errorCode == 200) {// 该openid没有被绑定过
                                        subscriber.onNext(false);
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onNext(true);
                                        subscriber.onCompleted();
                                    }
                                } else {
                                    Logger.warn(TAG, "e:" + e.getMessage() + ", result:" + result);
                                    subscriber.onError(new PMError(8193, ""));
                                }
                            }
                        });
            }
        });

    }

    /**
     * Requests a bind ticket with command 12 using the login token and user id. It calls back with
     * (random, expire, ticket) only when the reply's own errorcode is 200; otherwise it calls
     * onFailure with 8195.
     */
    private void fetchOauthBindPre(final ResultCallback<Tuples.Tuple3<String, Integer, String>> callback) {
        sendRequest(12, Protocol.OAuthBindPreRequest.newBuilder()
                .setToken(getSignature())
                .setUserid(getUserId())
                .build(), new RequestCallback(callback) {

            @Override
            public void onStreamResponse(int errorCode, CodedInputStream in) {
                Protocol.OAuthBindPreResponse response = null;
                try {
                    response = Protocol.OAuthBindPreResponse.parseFrom(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (response == null) {
                    if (callback != null) {
                        callback.onFailure(8195, "协议解析错误");
                    }
                    return;
                }
                // The status that counts is the errorcode field inside the parsed reply. The
                // errorCode passed into this method is overwritten without being checked.
                errorCode = response.getErrorcode();
                if (errorCode != 200) {
                    if (callback != null) {
                        callback.onFailure(8195, "协议解析错误");
                    }
                    return;
                }
                String random = response.getRandom();
                int expire = response.getExpire();
                String ticket = response.getTicket();
                Logger.info(TAG, "qqBindOauth#random:" + random + ", expire:" + expire + ", ticket:" + ticket);
                callback.onSuccess(Tuples.of(random, expire, ticket));
            }
        });
    }

    /**
     * Only assigns the state and posts no event. Callers post the matching LoginEvent themselves.
     */
    private void setLoginState(LoginState state) {
        Logger.debug(TAG, "setLoginState#oldState:" + loginState + ", newState:" + state);
        if (loginState != state) {
            loginState = state;
        }
    }

    /**
     * Drives link login from channel events. In LOGOUT every event is ignored, so after a logout
     * nothing logs in again until some path sets another state, such as LOCAL_LOGIN in
     * qqLoginRequest or reloginAnonymous.
     */
    private void refreshLogin(TcpChannel.State state) {
        Logger.debug(TAG, "refreshLogin:mLoginState=" + loginState + ", state:" + state);
        if (loginState == LoginState.LOGOUT) { // 登录退出
            return;
        }
        switch (state) {
        case CONNECTED:// 已连接，此时是自动登录
            Logger.info(TAG, "refreshLogin#Tcp已连接");
            // A CONNECTED during LOGINING or LOGIN_OK (e.g. on SERVICE_BIND) is only logged below.
            // LOGIN_FAIL is retried here, so a tcpLogin that failed because the socket was down
            // logs in automatically once the channel reports CONNECTED.
            if (loginState == LoginState.LOCAL_LOGIN || loginState == LoginState.LOGIN_FAIL) {
                // 登录即可
                linkLogin().subscribe(new NoopSubscriber());
            } else if (loginState == LoginState.IDEL) {
                Logger.info(TAG, "refreshLogin#Tcp已连接，但是本地没有登录账号");
            } else {
                Logger.warn(TAG, "refreshLogin#Tcp已连接，但是本地登录状态异常，longinstate:" + loginState);
            }
            break;
        case DISCONNECTED:
        case FAIL:
        case CLOSED:
            Logger.info(TAG, "refreshLogin#Tcp已断开");
            // Clears the pending flag, because a pending login on the dropped channel would
            // otherwise block every later tcpLogin. The next CONNECTED can then send a fresh
            // request.
            updateTcpLogging(false);
            // A logged-in session falls back quietly when a valid config exists. For example,
            // LOGIN_OK becomes LOCAL_LOGIN without LINK_LOGIN_FAIL, and the next CONNECTED logs in
            // again.
            if (loginState == LoginState.LOGIN_OK) {
                // logined, change to local login.
                if (activeConfig == null || !activeConfig.isConfigValid()) {
                    onLinkLoginFail();
                } else {
                    setLoginState(LoginState.LOCAL_LOGIN);
                }
            } else if (loginState == LoginState.LOGOUT) {
                Logger.info(TAG, "refreshLogin#Tcp已断开，本地登录已退出");
            } else {
                // Every other state, IDEL and LOCAL_LOGIN included, becomes LOGIN_FAIL and posts
                // LINK_LOGIN_FAIL. The next CONNECTED then starts linkLogin.
                onLinkLoginFail();
            }
            break;
        default:
            break;
        }
        Logger.info(TAG, "refreshLogin#当前登录状态为：" + loginState);
    }

    private void updateTcpLogging(boolean loging) {
        // The flag is read only in tcpLogin, to decide between sending and joining.
        Logger.info(TAG, "updateTcpLoging#loging:" + loging);
        tcpLoginFlag.set(loging);
    }

    /**
     * Sets LOGIN_OK, posts LINK_LOGIN_SUCCESS and releases with true any caller joined in
     * tcpLogin.
     */
    private void onLinkLoginSuccess() {
        setLoginState(LoginState.LOGIN_OK);
        postEvent(LoginEvent.LINK_LOGIN_SUCCESS);
        linkLoginResults.onNext(true);
    }

    /**
     * Reached when a login is refused, and also when the socket is down or the channel drops.
     * Joined callers receive false in all of these cases.
     */
    private void onLinkLoginFail() {
        setLoginState(LoginState.LOGIN_FAIL);
        postEvent(LoginEvent.LINK_LOGIN_FAIL);
        linkLoginResults.onNext(false);
    }

    /**
     * Logs out first, so the state is LOGOUT and refreshLogin stops retrying, then posts
     * OAUTH_FAILED and releases joined callers with false.
     */
    private void onAuthFail() {
        Logger.warn(TAG, "onAuthFail");
        observeLogout().subscribe(new NoopSubscriber());
        postEvent(LoginEvent.OAUTH_FAILED);
        linkLoginResults.onNext(false);
    }

    /**
     * Applies the account reply to the live user info and oauth type, then saves. A non-200
     * errorcode changes nothing, and a parse failure throws back to onSuccess.
     */
    private void onMyAccountResponse(CodedInputStream inputStream) throws IOException {
        Protocol.MyAccountResponse response = Protocol.MyAccountResponse.parseFrom(inputStream);
        if (response.getErrorcode() == 200) {
            accountSynced = true;
            int oauthType = response.getOauthtype();
            String nickname = response.getNickname();
            int sex = response.getSex();
            String avatar = response.getAvata();
            String qianming = response.getQianming();
            String born = response.getBorn();
            String album = response.getAlbum();
            String aihao = response.getAihao();
            UserInfo userInfo = accountInfo.getUserInfo();
            // Birthday and album arrive as strings and are converted by UserInfo's own parse
            // methods before they are set.
            userInfo.setSex(sex)
                    .setNickName(nickname)
                    .setAvata(avatar)
                    .setSign(qianming)
                    .setInterest(aihao)
                    .setBirthday(userInfo.parseBirthday(born))
                    .setAlbum(userInfo.parseAlbum(album));
            // The server's oauth type replaces the local one. This changes what hasToken, bindQQ
            // and observeLogout see for this account.
            accountInfo.setTypeOauth(oauthType);
            updateLoginConfig();
        }
    }

    /**
     * @return Tuple4<openid,token,expireTime,aboolean>,无授权时，为null
     */
    private Observable<Tuples.Tuple4<String, String, Long, Boolean>> requestQqOauth() {
        // The Observable emits one Tuple4 on completion, null on cancel, or a PMError on an
        // authorization error. Callers treat null as a failed step rather than as an error.
        return Observable.create(new Observable.OnSubscribe<Tuples.Tuple4<String, String, Long, Boolean>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Tuple4<String, String, Long, Boolean>> subscriber) {
                final Platform platform = ShareSDK.getPlatform(QQ.NAME);
                platform.SSOSetting(false);
                // Any saved QQ account is removed first, so authorization is asked for again
                // instead of reusing an earlier one.
                platform.removeAccount();
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform1, int action, HashMap<String, Object> hashMap) {
                        // The listener is cleared on completion so that the shared platform object
                        // does not call back into this subscriber later.
                        platform1.setPlatformActionListener(null);
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        PlatformDb platformDb = platform.getDb();
                        String accessToken = platformDb.getToken();
                        String openId = platformDb.getUserId();
                        long expireTime = platformDb.getExpiresTime();
                        String gender = platformDb.getUserGender();
                        Logger.info(TAG, "openId:" + openId + ", expire:" + expireTime + ", gender:" + gender);
                        // Female is the default, and only a gender equal to "m" in any case gives
                        // male. A missing gender therefore yields isFemale true.
                        boolean isFemale = true;
                        if ("m".equalsIgnoreCase(gender)) {
                            isFemale = false;
                        }
                        subscriber.onNext(Tuples.of(openId, accessToken, expireTime, isFemale));
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError(8193, "授权失败"));
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        // 取消授权
                        if (!subscriber.isUnsubscribed()) {
                            // Null signals a cancel. bindQQ and qqLogin both turn it into a failed
                            // authorization step.
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }
                }); // 设置授权回调
                // Starts the QQ flow. Its outcome arrives only through the listener set above.
                platform.showUser(null);
            }
        });
    }

    /**
     * Wipes the stored guest data and drops the reference, so later guest checks all find nothing.
     */
    private void clearAnonymousRef() {
        if (anonymousConfig != null) {
            anonymousConfig.clear();
            anonymousConfig = null;
        }
    }

    private String getDeviceModel() {
        // Brand and model joined by one space. It is sent in both the handshake and the login
        // request.
        String deviceModel = Build.BRAND + " " + Build.MODEL;
        return deviceModel;
    }

    /**
     * IDEL has no account, LOCAL_LOGIN has a cached account awaiting the link login, LOGINING has
     * a request pending, and LOGIN_OK and LOGIN_FAIL hold its outcome. LOGOUT turns off automatic
     * login in refreshLogin.
     */
    public enum LoginState {
        IDEL, LOCAL_LOGIN, LOGINING, LOGIN_OK, LOGIN_FAIL, LOGOUT
    }
}
