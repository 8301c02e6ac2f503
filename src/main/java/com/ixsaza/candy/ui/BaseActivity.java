/*
 * Base for the app's activities: it registers itself on the default EventBus in onCreate and
 * unregisters in onDestroy, reacting on the main thread to chatroom, login, connection, update and
 * force-exit events. On resume and stop it shows or hides the application's floating chatroom
 * window. The visible flag, set only between onResume and onPause, gates the dialogs that events
 * may open. The onMic flag links the "carried onto the mic" prompt with later seat updates. It
 * also swaps status fragments inside R.id.status_layout and keeps a single reusable toast.
 */
package com.ixsaza.candy.ui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixsaza.candy.CandyApplication;
import com.ixsaza.candy.R;
import com.ixsaza.candy.daemon.TcpChannel;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.application.ApplicationEvent;
import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;
import com.ixsaza.candy.model.update.UpdateInfo;
import com.ixsaza.candy.model.update.UpdateModel;
import com.ixsaza.candy.model.update.UpdateService;
import com.ixsaza.candy.ui.common.LoadingFragment;
import com.ixsaza.candy.ui.common.NetworkErrorFragment;
import com.ixsaza.candy.ui.common.NoDataFragment;
import com.ixsaza.candy.ui.common.ReloadFragment;
import com.ixsaza.candy.ui.common.widget.StatusLayout;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.NetworkUtils;
import com.ixsaza.framework.utils.ProcessUtils;
import com.umeng.analytics.MobclickAgent;

import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;
import app.di.CoreManager;
import app.navigation.Navigator;
import app.navigation.NotificationHelper;
import app.theme.ThemeManager;

import log.Logger;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import scheduler.MainThreadScheduler;

import tuple.NoopSubscriber;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must supply getLayoutId and may override the status-bar, window and listener hooks.
 * The theme and layout are applied in onCreate before any of those hooks run.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Created in onCreate and unsubscribed and set to null in onDestroy, so subclasses may add to
     * it only between those two calls.
     */
    protected CompositeSubscription subscriptions;
    /**
     * Built when the activity is constructed; the delayed check in onStop runs on it, and
     * onDestroy clears every pending callback.
     */
    private Handler handler = new Handler();
    /**
     * One toast is reused so that a new message replaces the text on screen instead of stacking
     * another toast.
     */
    private Toast toast;
    private Context context;
    /**
     * True only between onResume and onPause; the kick-out alert, the update dialog and the mic
     * prompt are shown only while it is true.
     */
    private boolean visible = false;
    private CommonDialog dialog;
    /**
     * All status fragments are added under this one tag, so each replace swaps out the previous
     * one and removeStatusFragment can find whichever is showing.
     */
    private static final String STATUS_TAG_KEY = "STATUS_TAG";


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaoOnMic(final RoomEvents.PlayEvent event1) {
        handleBaoOnMic(event1.roomId, event1.songId, event1.userId, event1.position);
    }

    /**
     * The event's seat list is used only for logging; refreshSeats re-reads the seats from the
     * current room snapshot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNtyMicSeatChange(RoomEvents.SeatListEvent event) {
        Logger.e(TAG, "onNtyMicSeatChange#roomId:" + event.roomId + ", seats.size:" + event.seats.size());
        if (isActivityAlive()) {
            refreshSeats(event.seats);
        }
    }

    /**
     * 处理退出房间事件，统一调用hideChatroomWindow()。
     *
     * @param event DisconnectEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveRoom(final RoomEvents.DisconnectEvent event) {
        if (isActivityAlive()) {
            hideChatroomWindow();
        }
    }

    /**
     * 处理延迟踢出房间通知
     *
     * @param event 延迟通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelayNtyKickoutRoom(RoomEvents.UserSeatEvent event) {
        Logger.e(TAG, "onNtyKickoutRoom#active:" + event.userId + ", passive:" + event.seatId);

        // Skipped when the activity is finishing, destroyed or paused; the dismiss callback does
        // nothing.
        if (isActivityAlive() && visible) {
            getDialog().showAlert("您已被踢出房间！", "确定", true, true,
                    false, new CommonDialog.DismissCallback() {
                        @Override
                        public void onDismiss() {

                        }
                    });
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.e(TAG, "onCreate");
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(getThemeRes());
        super.onCreate(savedInstanceState);
        this.context = this;
        dialog = new CommonDialog(this);
        subscriptions = new CompositeSubscription();
        setContentView(getLayoutId());

        // Relies on setContentView having run: the first child of android.R.id.content is the root
        // of the subclass layout, and it is skipped if the layout added none.
        if (canFitSystemWindows()) {
            ViewGroup contentFrameLayout = (ViewGroup) findViewById(android.R.id.content);
            View parentView = contentFrameLayout.getChildAt(0);
            if (parentView != null && Build.VERSION.SDK_INT >= 14) {
                parentView.setFitsSystemWindows(true);
            }
        }

        initStatusBar();

        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps a repeated onCreate path from failing.
        if (!EventBus.getDefault().isRegistered(BaseActivity.this)) {
            EventBus.getDefault().register(BaseActivity.this);
        }
    }

    /**
     * Defaults to false, which leaves initStatusBar doing nothing unless a subclass opts in.
     */
    protected boolean usesStatusBarColor() {
        return false;
    }

    protected int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    private void initStatusBar() {
        if (usesStatusBarColor() && Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // remember to clear the translucent flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lays the content out behind the status bar while the bar is drawn in
            // getStatusBarColor.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // unlock the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getStatusBarColor());
        }
    }

    protected boolean canFitSystemWindows() {
        return Build.VERSION.SDK_INT >= 14;
    }

    protected int getThemeRes() {
        return ThemeManager.getInstance().getThemeRes();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The check runs 200 ms after stop rather than at once. If the process is then reported as
        // background, the window is hidden. If onDestroy comes first, removeCallbacksAndMessages
        // drops the check.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAppInBackground(getContext())) {
                    hideChatroomWindow();
                }
            }
        }, 200);

        super.onStop();
    }

    @Override
    protected void onPause() {
        visible = false;
        MobclickAgent.onPause(this);
        super.onPause();

    }

    @Override
    protected void onResume() {
        // Each resume shows or hides the floating chatroom window, depending on canShowChatroomWindow().
        super.onResume();
        visible = true;

        MobclickAgent.onResume(this);

        // A subclass that overrides canShowChatroomWindow to return false keeps the window hidden
        // while it is on screen.
        if (canShowChatroomWindow()) {
            showChatroomWindow();
        } else {
            hideChatroomWindow();
        }
    }

    /**
     * The show/pause calls here mirror resume/hide in hideChatroomWindow. Keep the two methods paired.
     */
    protected void showChatroomWindow() {
        CandyApplication.getInstance().showChatroomWindow();
        CandyApplication.getInstance().pauseChatroomWindow();
    }

    protected void hideChatroomWindow() {
        CandyApplication.getInstance().resumeChatroomWindow();
        CandyApplication.getInstance().hideChatroomWindow();
    }

    public Handler getHandler() {
        return handler;
    }

    public Context getContext() {
        return context;
    }

    public long getCurrentUserId() {
        return CoreManager.get(AccountService.class).getUserId();
    }

    /**
     * Lazily rebuilds the dialog if it is missing, so callers always receive a non-null
     * CommonDialog.
     */
    public CommonDialog getDialog() {
        if (dialog == null) {
            dialog = new CommonDialog(this);
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        Logger.e(TAG, "onDestroy");

        // Unregistering comes first so that no event handler runs while subscriptions, the dialog
        // and context are being torn down.
        if (EventBus.getDefault().isRegistered(BaseActivity.this)) {
            EventBus.getDefault().unregister(BaseActivity.this);
        }

        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions.clear();
            // Set to null after unsubscribing, so any subclass code touching subscriptions after
            // onDestroy sees null.
            subscriptions = null;
        }

        if (dialog != null) {
            dialog.release();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // getContext returns null from here on, which is why the pending onStop check is removed
        // just before.
        context = null;
        super.onDestroy();
    }

    /**
     * Finds the running process whose name equals the package name and returns true only when its
     * importance is exactly IMPORTANCE_BACKGROUND. Other importance levels, or no matching
     * process, give false.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : infoList) {
            if (processInfo.processName.equals(context.getPackageName())) {
                boolean isBackground = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                return isBackground;
            }
        }
        return false;
    }

    protected boolean isLoggedIn() {
        return CoreManager.get(AccountService.class).isLoggedIn();
    }

    /**
     * Performs the same login check as isLoggedIn.
     */
    protected boolean isAccountValid() {
        return CoreManager.get(AccountService.class).isLoggedIn();
    }

    protected void onTcpStateChanged(TcpChannel.State state) {
        // override in subclass
    }


    protected void onLinkLoginSuccess() {
        // override in subclass
    }

    /**
     * 全局处理链接登陆成功事件，通知子类实现{@link BaseActivity#onLinkLoginSuccess}。
     *
     * @param loginEvent 登陆事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        // Only two values are handled: LINK_LOGIN_SUCCESS calls the subclass hook, and
        // OAUTH_FAILED opens the login screen and finishes this activity. Any other value is
        // ignored.
        if (loginEvent == LoginEvent.LINK_LOGIN_SUCCESS) {
            onLinkLoginSuccess();
        } else if (loginEvent == LoginEvent.OAUTH_FAILED) {
            Navigator.openLogin(BaseActivity.this);
            finish();
        }
    }

    /**
     * 处理连接状态，统一调用{@link BaseActivity#onTcpStateChanged}。
     *
     * @param state 连接状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectedStateChangedInternal(TcpChannel.State state) {
        Logger.e(TAG, "onConnectedStateChangedInternal#state:" + state);
        onTcpStateChanged(state);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVersion(UpdateModel.UpdateEvent event) {
        Logger.e(TAG, "onNewVersion#visiable:" + visible);
        // Every registered activity receives the event, but only the visible one opens the dialog,
        // so one event yields at most one dialog.
        if (event == UpdateModel.UpdateEvent.UPDATE_NEW && visible) {
            showUpdateDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceExit(ApplicationEvent event) {
        // Finishes this activity, then exitApp leaves any room, cancels notifications, reports the
        // kill to the analytics agent and ends the process.
        if (event.event == ApplicationEvent.Event.FORCE_EXIT) {
            finish();
            exitApp();
        }
    }

    protected void logout() {
        ChatroomService chatroomService = CoreManager.get(ChatroomService.class);
        // Only with a joined room is the room left and the window hidden. Notifications are cancelled
        // for everyone.
        if (chatroomService.hasCurrentRoom()) {
            // The leave request is subscribed with a NoopSubscriber, so its result and errors are
            // ignored, and the window is hidden without waiting for it.
            chatroomService.leaveRoom(chatroomService.getCurrentRoom().getRoomId()).subscribe(new NoopSubscriber());
            hideChatroomWindow();
        }
        NotificationHelper.cancelAllNotifications(this);
    }

    protected void exitApp() {
        logout();
        MobclickAgent.onKillProcess(this);
        AppUtils.exitProcess();
    }

    public void showUpdateDialog() {
        // Nothing is shown when the update service has no update info.
        final UpdateInfo updateInfo = CoreManager.get(UpdateService.class).getUpdateInfo();

        if (updateInfo != null) {
            StringBuilder builder = new StringBuilder();
            // Message layout: prefix, version, newline, then the release text; version 2.1 with
            // text "fixes" gives the prefix, "2.1", a line break and "fixes".
            builder.append("新版:")
                    .append(updateInfo.getVersion())
                    .append("\n");
            String content = builder.append(updateInfo.getText())
                    .toString();

            getDialog().showConfirm(content, "确定", "取消", false, new CommonDialog.ConfirmCallback() {
                @Override
                public void onCancel() {
                    // Cancel forces an exit only when shouldForceUpdate holds for the installed
                    // version code. Otherwise cancel just closes the dialog.
                    if (updateInfo.shouldForceUpdate(ProcessUtils.getVersionCode(getContext()))) {
                        EventBus.getDefault().post(new ApplicationEvent(ApplicationEvent.Event.FORCE_EXIT));
                    }
                }

                @Override
                public void onConfirm() {
                    // Confirm starts the background download and install.
                    showToast("开始后台更新中...",Toast.LENGTH_LONG);
                    CoreManager.get(UpdateService.class).downloadAndInstall(updateInfo);
                }
            });
        }
    }

    /**
     * True exactly when the chatroom service has a current room; this decides show or hide in
     * onResume and in the mic prompt's confirm path.
     */
    protected boolean canShowChatroomWindow() {
        ChatroomService chatroomService = CoreManager.get(ChatroomService.class);
        return chatroomService.hasCurrentRoom();
    }

    /**
     * Acts only while the mic prompt is open. It closes the prompt and clears onMic when there is
     * no current room, or when no seat in the room snapshot is used by the logged-in user. The
     * seats1 argument is not consulted.
     */
    private void refreshSeats(List<Seat> seats1) {
        if (onMic) {
            ChatroomService chatroomService = CoreManager.get(ChatroomService.class);
            CRRoom room = chatroomService.getCurrentRoom();
            if (room != null) {
                // find current seat
                List<Seat> seats=room.getSnapshot().getSeats();
                long userId = CoreManager.get(AccountService.class).getUserId();
                boolean onSeat = false;
                for (Seat item : seats) {
                    if (item.isUserUsed(userId)) {
                        onSeat = true;
                        break;
                    }
                }
                if (!onSeat) {
                    onMic = false;
                    getDialog().dismiss();
                }
            } else {
                onMic = false;
                getDialog().dismiss();
            }
        }
    }

    /**
     * Set by handleBaoOnMic when the prompt opens and cleared by either prompt button or by
     * refreshSeats; package-private, so classes in this package can read it.
     */
    boolean onMic = false;

    /**
     * Does nothing unless the activity is visible. Otherwise it hides the floating window for as
     * long as the prompt is open.
     */
    private void handleBaoOnMic(final long roomid, final long songid, final long userId, final int position) {
        if (visible) {
            onMic = true;
            hideChatroomWindow();
            getDialog().showConfirm("您已被抱上麦", "开始聊天", "下麦", false, new CommonDialog.ConfirmCallback() {
                @Override
                public void onCancel() {
                    onMic = false;
                    // Looks up the seat now held by the event's user; when none is found, the
                    // cancel path sends no off-seat request.
                    final Seat currentSeat = CoreManager.get(ChatroomService.class).getCurrentRoom().getSnapshot().findSeatByUserId(userId);
                    if (null != currentSeat) {
                        // A seat number different from the event's position is only logged; the
                        // off-seat request still goes ahead.
                        if (currentSeat.getNum() != position) {
                            Logger.w(TAG, "handleBaoOnMic# but seat has change, current seat is :" + currentSeat.getNum() + ", old seat is : " + position);
                        }
                        // The off-seat request is made for the logged-in account's user id, not
                        // the event's userId, and its result and errors are only logged.
                        CoreManager.get(ChatroomService.class).offSeat(CoreManager.get(AccountService.class).getUserId()).subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Logger.w(TAG, "handleBaoOnMic#onError#error:" + e.getMessage());
                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        logResult(aBoolean);
                                    }

                                    public void logResult(Boolean value) {
                                        Logger.w(TAG, "handleBaoOnMic#onNext#aBoolean:" + value);
                                    }
                                }
                        );
                    }
                }

                @Override
                public void onConfirm() {
                    onMic = false;
                    // Starting to chat unmutes and restores the floating window if still
                    // connected.
                    CoreManager.get(ChatroomService.class).setMuteSelf(false);
                    if (canShowChatroomWindow()) {
                        showChatroomWindow();
                    }
                }
            });
        }
    }

    public void showToastRes(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    /**
     * The duration takes effect only when the toast is first created; later calls just change the
     * text. So after a first LENGTH_LONG call, showToastRes still shows with the long duration.
     */
    public void showToast(int resId, int duration) {
        if (toast == null) {
            toast = Toast.makeText(this, resId, duration);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * Shares the toast with the resource-id overload, so the same first-duration rule applies.
     */
    public void showToast(String message, int duration) {
        if (toast == null) {
            toast = Toast.makeText(this, message, duration);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * Waits delay milliseconds on the main-thread scheduler before subscribing, then shows the
     * toast. Unsubscribing the returned Subscription before then cancels it. It is not added to
     * subscriptions, so the caller has to cancel it.
     */
    public Subscription delayShowToast(final String message, long delay, final int duration) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    showToast(message, duration);
                }
            }
        }).delaySubscription(delay, TimeUnit.MILLISECONDS, MainThreadScheduler.getInstance()).subscribe(new NoopSubscriber());
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            hideIME(view);
        }
    }

    public void hideIME(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null view falls back to the focused view; with no focus the call returns without showing
     * anything.
     */
    public void showIME(View inputView) {
        if (inputView == null) {
            inputView = getCurrentFocus();
            if (inputView == null) {
                return;
            }
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
    }

    protected abstract int getLayoutId();

    /**
     * These listener hooks default to null, so the status fragments get a null click listener
     * unless a subclass overrides them.
     */
    public View.OnClickListener getRetryListener() {
        return null;
    }

    public View.OnClickListener getEmptyListener() {
        return null;
    }

    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    public void showDefaultLoading() {
        // Passing 0 for both arguments asks LoadingFragment for its defaults.
        showLoading2(0, 0);
    }

    public void showLoading(View contentView) {
        showStatusLoading(contentView, 0, 0);
    }

    public void showDefaultReload() {
        showReload(0, 0);
    }

    public void showDefaultNoData() {
        showNoData(0, 0);
    }

    public void showStatusText(int resId, CharSequence text) {
        // override in subclass
    }

    public void showStatusView(View second, int id, CharSequence label) {
        // override in subclass
    }

    /**
     * Returns early when the activity is finishing or destroyed, or when the layout has no
     * R.id.status_layout. commitAllowingStateLoss lets the swap go through even after the state
     * has been saved.
     */
    public void showLoading2(int resId, int description) {
        if (!isActivityAlive()) {
            return;
        }

        View statusLayoutWrapper = findViewById(R.id.status_layout);
        if (statusLayoutWrapper != null) {
            int layoutId = statusLayoutWrapper.getId();
            // The id is R.id.status_layout itself, since the view was found by it; the guard stops
            // a replace into a non-positive container id.
            if (layoutId <= 0) return;
            LoadingFragment fragment = LoadingFragment.createWithArgs(resId, description);
            getSupportFragmentManager().beginTransaction().replace(layoutId, fragment, STATUS_TAG_KEY)
                    .commitAllowingStateLoss();
        }

    }

    public void showStatusLoading(View loadingView, int resId, int description) {
        // override in subclass
    }

    public void showReload(int resId, int description) {
        if (!isActivityAlive()) {
            return;
        }

        View statusLayoutWrapper = findViewById(R.id.status_layout);
        if (statusLayoutWrapper != null) {
            int layoutId = statusLayoutWrapper.getId();
            if (layoutId <= 0) return;

            ReloadFragment fragment = ReloadFragment.createWithArgs(resId, description);
            // Retry clicks go to getRetryListener.
            fragment.setClickListener(getRetryListener());
            getSupportFragmentManager().beginTransaction().replace(layoutId, fragment, STATUS_TAG_KEY)
                    .commitAllowingStateLoss();
        }
    }

    public void showReloadView(View reloadView, int resId, int description) {
        // override in subclass
    }

    public void showNoData(int resId, int description) {
        if (!isActivityAlive()) {
            return;
        }

        View statusLayoutWrapper = findViewById(R.id.status_layout);
        if (statusLayoutWrapper != null) {
            NoDataFragment fragment;
            int layoutId = statusLayoutWrapper.getId();
            if (layoutId <= 0) return;
            // A description of 0 or less selects the default fragment; showDefaultNoData passes 0,
            // 0 and so gets newInstance. A positive value is resolved with getString and passed
            // along with resId.
            if (description <= 0) {
                fragment = NoDataFragment.newInstance();
            } else {
                fragment = NoDataFragment.createWithArgs(resId, getString(description));
            }

            // The no-data fragment also uses getRetryListener, not getEmptyListener.
            fragment.setClickListener(getRetryListener());
            getSupportFragmentManager().beginTransaction().replace(layoutId, fragment, STATUS_TAG_KEY)
                    .commitAllowingStateLoss();
        }
    }

    public void showNoDataView(View noDataView, int resId, int description) {
        // override in subclass
    }

    public void showNetworkError() {
        if (!isActivityAlive()) {
            return;
        }

        View statusLayoutWrapper = findViewById(R.id.status_layout);
        if (statusLayoutWrapper != null) {
            int layoutId = statusLayoutWrapper.getId();
            if (layoutId <= 0) return;
            NetworkErrorFragment fragment = NetworkErrorFragment.newInstance();
            fragment.setClickListener(getRetryListener());
            getSupportFragmentManager().beginTransaction().replace(layoutId, fragment, STATUS_TAG_KEY)
                    .commitAllowingStateLoss();
        }
    }

    public void removeStatusFragment() {
        // Removes whichever loading, reload, no-data or network-error fragment is currently
        // tagged, and does nothing if none is.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(STATUS_TAG_KEY);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    public void showLoadingMore(int resId) {
        if (!isActivityAlive()) {
            return;
        }
        View view = findViewById(R.id.loading_more);
        if (view != null) {
            // Requires the loading_more view's parent to be a StatusLayout; any other parent makes
            // the cast throw.
            StatusLayout statusLayout = (StatusLayout) view.getParent();
            // The StatusLayout receives getLoadMoreListener for its click handling.
            statusLayout.showStatus(resId, getLoadMoreListener());
        }
    }

    public void showLoadingMoreView(View loadmoreView, int resId) {
        // override in subclass
    }

    public void hideLoadingMore() {
        if (!isActivityAlive()) {
            return;
        }
        View view = findViewById(R.id.loading_more);
        if (view != null) {
            StatusLayout statusLayout = (StatusLayout) view.getParent();
            // Like showLoadingMore, this depends on loading_more sitting directly inside a
            // StatusLayout.
            statusLayout.hideLoadingMore();
        }
    }

    @TargetApi(17)
    protected boolean isActivityAlive() {
        // A finishing activity counts as not alive. From API 17 a destroyed one does too; below 17
        // only isFinishing is checked.
        if (isFinishing()) {
            return false;
        } else if (Build.VERSION.SDK_INT >= 17) {
            if (isDestroyed()) {
                return false;
            }
        }

        return true;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkActive(this);
    }
}
