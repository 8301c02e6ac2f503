/*
 * Base class for the app's fragments. It owns a main-thread Handler, a CompositeSubscription
 * created in onCreate and torn down in onDestroy, and one reused Toast. It swaps a single status
 * child fragment (loading, reload, no data, network error) into a status_layout view, and routes
 * taps to the subclass's getRetryListener. Room entry runs as a chain: enterRoomById loads a
 * snapshot when the room is not current. joinRoom checks the record-audio permission, parks the
 * request in pendingJoin until onRequestPermissionsResult replays it, and asks for a password on
 * locked rooms. enterRoomWithPassword then joins, and onEnterRoomResult opens the room. Subclasses
 * implement initViews, which runs from onActivityCreated.
 */
package com.ixsaza.candy.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.ui.common.ClickListenerSetter;
import com.ixsaza.candy.ui.common.LoadingFragment;
import com.ixsaza.candy.ui.common.NetworkErrorFragment;
import com.ixsaza.candy.ui.common.NoDataFragment;
import com.ixsaza.candy.ui.common.ReloadFragment;
import com.ixsaza.candy.ui.common.widget.StatusLayout;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.NetworkUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.SafeHandler;

import app.chatroom.ChatroomService;
import app.di.CoreManager;
import app.navigation.Navigator;

import log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import scheduler.MainThreadScheduler;

public abstract class BaseFragment extends Fragment {

    /**
     * Request code for the record-audio permission; onRequestPermissionsResult matches on it to
     * resume a parked room join.
     */
    public static final int REQUEST_RECORD_AUDIO = 0x4002;

    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Every status fragment shares this tag, so each new one replaces the last and hideStatus and
     * onViewStateRestored can find it.
     */
    private static final String STATUS_FRAGMENT_TAG = "STATUS_TAG";

    /**
     * Created in onCreate and set to null in onDestroy. finishAfterDelay, enterRoomById and
     * enterRoomWithPassword add to it, so calling them before onCreate or after onDestroy throws
     * NullPointerException.
     */
    protected CompositeSubscription subscriptions;
    /**
     * Captured from getActivity() in onCreate and returned by the getContext override; it is null
     * until onCreate has run.
     */
    private Context context;
    private Handler handler;
    /**
     * One Toast shared by every showToast variant, so a new message replaces the text of the one
     * on screen; cancelled in onPause.
     */
    private Toast toast;

    /**
     * Room whose join is in flight. enterRoomWithPassword sets it; dismissing the progress dialog
     * or a failed result clears it. onEnterRoomResult compares it with the current room.
     */
    private CRRoomItem enteringRoom;
    /**
     * Join waiting for the record-audio permission answer; a newer joinRoom call made before the
     * answer overwrites it.
     */
    private PendingRoomJoin pendingJoin;

    private static int[] EMPTY_ICONS = new int[]{
            R.drawable.icon_empty1,
            R.drawable.icon_empty2,
            R.drawable.icon_empty3,
            R.drawable.icon_empty4,
            R.drawable.icon_empty5,
            R.drawable.icon_empty6,
            R.drawable.icon_empty7,
            R.drawable.icon_empty8,
            R.drawable.icon_empty9,
            R.drawable.icon_empty10,
    };

    public BaseFragment() {
        // Created at construction rather than in onCreate, so getHandler is non-null for the whole
        // lifetime.
        this.handler = new SafeHandler();
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Life Cycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        // Translucent status is applied first; applyStatusBar clears FLAG_TRANSLUCENT_STATUS
        // again, so a subclass enabling both gets the colored bar on Lollipop and above.
        if (shouldUseTranslucentStatus()) {
            applyTranslucentStatus();
        }
        applyStatusBar();
        this.context = getActivity();
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * @return Tells if we should set the windows translucent in Android 4x, default: false
     */
    protected boolean shouldUseTranslucentStatus() {
        return false;
    }

    /**
     * @return Tells if we should apply a custom status bar color on Lollipop and above, default: false
     */
    protected boolean shouldUseCustomStatusBar() {
        return false;
    }

    /**
     * Read only by applyStatusBar, and only when shouldUseCustomStatusBar returns true.
     */
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyStatusBar() {
        if (shouldUseCustomStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The layout flags let content draw under the status bar, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getStatusBarColor());
        }
    }

    @TargetApi(19)
    private void applyTranslucentStatus() {
        ViewGroup rootVewGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);
        // Turning off fitsSystemWindows on the first content child lets it extend under the
        // translucent bar; with no child yet, only the window flag is changed.
        View contentView = rootVewGroup.getChildAt(0);
        if (contentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            contentView.setFitsSystemWindows(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;    // 4.4
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has returned and the activity exists, so initViews can use the
        // fragment's views.
        initViews();
    }

    public void registerEventBus(Object o) {
        // The isRegistered guards make both calls no-ops when repeated, since EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(o)) {
            EventBus.getDefault().register(o);
        }
    }

    public void unregisterEventBus(Object o) {
        if (EventBus.getDefault().isRegistered(o)) {
            EventBus.getDefault().unregister(o);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.toast != null) {
            this.toast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        if (handler != null) {
            // Drops every posted callback, including a PendingRoomJoin posted from
            // onRequestPermissionsResult, so none runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (subscriptions != null) {
            // Unsubscribing cancels pending timers and room requests whose observers would call
            // back into this fragment.
            subscriptions.unsubscribe();
            subscriptions.clear();
            subscriptions = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A status fragment restored after recreation is a new instance without its listener, so
        // it is rewired to the current retry listener.
        if (savedInstanceState != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(STATUS_FRAGMENT_TAG);
            if (fragment != null && fragment instanceof ClickListenerSetter) {
                ((ClickListenerSetter) fragment).setClickListener(getRetryListener());
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Back Intercept

    public boolean isBackInterceptEnabled() {
        return false;
    }

    /**
     * The host's back press. True when the fragment has used it, so the host does nothing more.
     */
    public boolean onBackPressed() {
        return isBackInterceptEnabled();
    }

    public BaseActivity getBaseActivity() {
        // Returns null under any other host activity; getProgressDialog then returns null too.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Empty Icon

    protected static int randomEmptyIcon() {
        int size = EMPTY_ICONS.length;
        // Math.random() * 1000 lies in [0, 1000). Taking it modulo the length and truncating gives
        // an index from 0 to 9. Example: 0.4567 gives 456.7, then 6.7 % 10, which truncates to
        // index 6.
        return EMPTY_ICONS[(int) ((Math.random() * 1000) % size)];
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Status Layout

    public View.OnClickListener getRetryListener() {
        // Subclasses override this to handle taps on the reload, no-data and network-error
        // screens; the default null leaves those taps unhandled.
        return null;
    }

    /**
     * Passed to StatusLayout.showStatus by showLoadingMoreIn; the status_layout screens use
     * getRetryListener instead.
     */
    public View.OnClickListener getActionListener() {
        return null;
    }

    public void showLoading() {
        showLoadingWithRes(0, 0);
    }

    public void showLoadingIn(View v) {
        showLoadingWithResIn(v, 0, 0);
    }

    public void showReload() {
        showReloadWithRes(0, 0);
    }

    public void showLoadingWithRes(int bgRes, int progressRes) {
        showLoadingWithResIn(getView(), bgRes, progressRes);
    }

    /**
     * Every status fragment goes into R.id.status_layout under the one STATUS_FRAGMENT_TAG. Each
     * show replaces the previous one, and hideStatus removes it. A view without status_layout shows
     * nothing.
     */
    public void showLoadingWithResIn(View views, int bgRes, int progressRes) {
        // A finishing or destroyed host gets no fragment transaction.
        if (!isActivityAlive()) {
            return;
        }
        if (views == null) {
            return;
        }
        View statusLayout = views.findViewById(R.id.status_layout);
        // getId() > 0 skips a status_layout with no id (View.NO_ID is -1). commitAllowingStateLoss
        // lets the swap happen after onSaveInstanceState, though that change is then not saved.
        if (statusLayout != null && statusLayout.getId() > 0) {
            LoadingFragment fragment = LoadingFragment.createWithArgs(bgRes, progressRes);
            getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), fragment, STATUS_FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    public void showReloadWithRes(int bgRes, int progressRes) {
        showReloadWithResIn(getView(), bgRes, progressRes);
    }

    public void showReloadWithResIn(View views, int bgRes, int progressRes) {
        if (!isActivityAlive()) {
            return;
        }
        if (views == null) {
            return;
        }
        View statusLayout = views.findViewById(R.id.status_layout);
        if (statusLayout != null && statusLayout.getId() > 0) {
            ReloadFragment fragment = ReloadFragment.createWithArgs(bgRes, progressRes);
            // Unlike the loading screen, the reload, no-data and network-error fragments get the
            // retry listener.
            fragment.setClickListener(getRetryListener());
            getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), fragment, STATUS_FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    public void showNoData() {
        showNoDataWithRes(0, 0);
    }

    public void showNoDataWithText(String icon) {
        showNoDataWithIcon(0, icon);
    }

    public void showNoDataWithRes(int bgRes, int resId) {
        showNoDataWithResIn(getView(), bgRes, resId);
    }

    public void showNoDataWithIcon(int bgRes, CharSequence content) {
        showNoDataIn(getView(), bgRes, content);
    }

    public void showNoDataWithResIn(View views, int bgRes, int resId) {
        // A resId of 0 or below maps to empty text, so showNoData() never calls getString(0),
        // which would throw Resources.NotFoundException.
        if (resId <= 0) {
            showNoDataIn(views, bgRes, "");
        } else {
            showNoDataIn(views, bgRes, getString(resId));
        }
    }

    public void showNoDataIn(View views, int bgRes, CharSequence content) {
        if (!isActivityAlive()) {
            return;
        }
        if (views == null) {
            return;
        }
        View statusLayout = views.findViewById(R.id.status_layout);
        if (statusLayout != null && statusLayout.getId() > 0) {
            NoDataFragment fragment = NoDataFragment.createWithArgs(bgRes, content);
            fragment.setClickListener(getRetryListener());
            getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), fragment, STATUS_FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Works only on the fragment's root view; unlike the other status screens, this one has no
     * variant that takes a view.
     */
    public void showNetworkError() {
        if (!isActivityAlive()) {
            return;
        }
        if (getView() == null) {
            return;
        }
        View statusLayout = getView().findViewById(R.id.status_layout);
        if (statusLayout != null && statusLayout.getId() > 0) {
            NetworkErrorFragment fragment = NetworkErrorFragment.newInstance();
            fragment.setClickListener(getRetryListener());
            getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), fragment, STATUS_FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    public void hideStatus() {
        // No isActivityAlive check here. When no status fragment is shown, it only logs.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(STATUS_FRAGMENT_TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } else {
            Logger.debug("status fragment is NULL");
        }
    }

    public void showLoadingMore(int bgRes) {
        showLoadingMoreIn(getView(), bgRes);
    }

    public void showLoadingMoreIn(View v, int bgRes) {
        if (!isActivityAlive()) {
            return;
        }
        if (v == null) {
            return;
        }
        View loadingMoreLayout = v.findViewById(R.id.loading_more);
        if (loadingMoreLayout != null) {
            // The loading_more view's parent is cast to StatusLayout, so loading_more placed under
            // any other parent type throws ClassCastException.
            StatusLayout parent = (StatusLayout) loadingMoreLayout.getParent();
            parent.showStatus(bgRes, getActionListener());
        }
    }

    public void hideLoadingMore() {
        if (!isActivityAlive()) {
            return;
        }
        if (getView() == null) {
            return;
        }
        View loadingMoreLayout = getView().findViewById(R.id.loading_more);
        if (loadingMoreLayout != null) {
            StatusLayout parent = (StatusLayout) loadingMoreLayout.getParent();
            parent.hideLoadingMore();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // UI Helper

    public void showToastRes(int resId) {
        this.showToastResWithDuration(resId, Toast.LENGTH_SHORT);
    }

    public void showToastResWithDuration(int resId, int duration) {
        // The first call creates the toast with its duration; later calls only replace the text,
        // so their duration argument is not applied.
        if (toast == null) {
            toast = Toast.makeText(getContext(), resId, duration);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public void showToast(String content) {
        this.showToastWithDuration(content, Toast.LENGTH_SHORT);
    }

    public void showToastWithDuration(String content, int duration) {
        if (toast == null) {
            toast = Toast.makeText(getContext(), content, duration);
        } else {
            toast.setText(content);
        }
        toast.show();
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Current User Info

    public boolean isLoggedIn() {
        return CoreManager.get(AccountService.class).isLoggedIn();
    }

    public long getCurrentUserId() {
        return CoreManager.get(AccountService.class).getUserId();
    }

    public boolean isNetworkAvailable() {
        // Uses the captured context, which is null before onCreate.
        return NetworkUtils.isNetworkActive(getContext());
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Progress Dialog

    public com.ixsaza.candy.ui.common.widget.dialog.CommonDialog getProgressDialog() {
        // The dialog belongs to the host BaseActivity; enterRoomById, promptRoomPassword,
        // enterRoomWithPassword and onEnterRoomResult call it without a null check.
        BaseActivity activity = getBaseActivity();
        return activity == null ? null : activity.getDialog();
    }

    //////////////////////////////////////////////////////////////////////////////////
    // CRRoom
    protected boolean isInRoom() {
        // True when ChatroomService holds any current room, whichever room it is.
        return CoreManager.get(ChatroomService.class).hasCurrentRoom();
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Business

    public void finishAfterDelay(long delayInMillis) {
        // The timer emits once after the delay, on the main thread. Holding it in subscriptions
        // lets onDestroy cancel a pending finish.
        subscriptions.add(
                Observable.timer(delayInMillis, TimeUnit.MILLISECONDS)
                        .observeOn(MainThreadScheduler.get())
                        .subscribe(this::finishActivity)
        );
    }

    private void finishActivity(Long tick) {
        // The tick value is ignored; the fragment may be detached by the time the timer fires,
        // hence the null check.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Enter Room Helper

    /**
     * Opens the room directly if it is the current one, otherwise loads its snapshot and joins it.
     */
    protected void enterRoomById(long roomId, boolean finishOnJoin) {
        // A room id of 0 is treated as no room, and nothing happens.
        if (roomId == 0) {
            return;
        }

        CRRoom currentRoom = CoreManager.get(ChatroomService.class).getCurrentRoom();
        // Already in this room: it skips the snapshot and join and just opens the room screen.
        if (currentRoom != null && currentRoom.getRoomId() == roomId) {
            Navigator.openChatRoom(getContext(), roomId);
            if (finishOnJoin) {
                getActivity().finish();
            }
        } else {
            // The dialog is shown before the snapshot request, and either callback hides it. Both
            // callbacks skip that when the host is no longer alive.
            this.getProgressDialog().showProgress(getContext(), "获取房间中...");

            subscriptions.add(
                    CoreManager.get(ChatroomService.class).getRoomSnapshot(roomId)
                            .observeOn(MainThreadScheduler.get())
                            .subscribe(new rx.Observer<CRSnapshot>() {

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (isActivityAlive()) {
                                        getProgressDialog().hideProgress();
                                        showToast("进入房间失败");
                                    }
                                }

                                @Override
                                public void onNext(CRSnapshot snapshot) {
                                    if (isActivityAlive()) {
                                        getProgressDialog().hideProgress();
                                        // The snapshot goes through the normal join flow, so the
                                        // permission and password checks still apply.
                                        CRRoomItem item = new CRRoomItem(snapshot);
                                        joinRoom(item, finishOnJoin);
                                    }
                                }

                            })
            );
        }
    }

    protected void joinRoom(CRRoomItem item, boolean finishOnJoin) {
        Preconditions.checkNotNull(item);

        // On Android M and above without RECORD_AUDIO, this call also fires the system request.
        // The join is parked and replayed from onRequestPermissionsResult.
        boolean allowProceed = checkRecordAudioPermission();

        if (!allowProceed) {
            pendingJoin = new PendingRoomJoin(item, finishOnJoin);
            return; // 将在请求权限后继续
        }

        // The password prompt appears only for a locked room the current user does not own;
        // otherwise the join uses an empty password.
        if (item.isLocked() &&
                CoreManager.get(AccountService.class).getUserId() != item.getOwner()) {
            // 非create的用户，并且开启了密码
            promptRoomPassword(item, finishOnJoin);
        } else {
            enterRoomWithPassword(item, "", finishOnJoin);
        }
    }

    private boolean checkRecordAudioPermission() {
        boolean allowProceed = true;
        // Below M, permissions are granted at install, so the check passes without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6动态权限
            if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                allowProceed = false;
            }
        }
        return allowProceed;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO: {
                // Only grantResults[0] is checked because only one permission is requested.
                // Posting through the handler runs the join after this callback returns, and
                // clearing pendingJoin makes it run once. A denial leaves pendingJoin set.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingJoin != null) {
                        getHandler().post(pendingJoin);
                        pendingJoin = null;
                    }
                } else {
                    showToast("您必须授权获取语音录制权限才可以用使用房间功能");
                }
                break;
            }
            default: {
                // Other request codes go to the framework's default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void promptRoomPassword(CRRoomItem item, boolean finishOnJoin) {
        // Confirm passes the typed text on as the password; cancel does nothing, so the join is
        // dropped.
        this.getProgressDialog().showInputDialog("房间已上锁", "请输入密码",
                "确定", "取消", true, true, new CommonDialog.ButtonOption() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(String text) {
                        enterRoomWithPassword(item, text, finishOnJoin);
                    }

                });
    }

    private void enterRoomWithPassword(CRRoomItem item, String password, boolean finishOnJoin) {
        if (CollectionUtils.isEmpty(item)) {
            return;
        }
        // The dismiss listener clears enteringRoom. A join result that arrives after dismissal
        // then fails the enteringRoom check in onEnterRoomResult and shows the failure toast.
        getProgressDialog().showProgress(
                getContext(),
                "正在进入房间...",
                false,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        enteringRoom = null;
                    }
                });

        // Recorded before the join request, so onEnterRoomResult can check that the room joined is
        // the one requested.
        enteringRoom = item;

        Subscription subscription = CoreManager.get(ChatroomService.class).joinRoom(item, password)
                .observeOn(MainThreadScheduler.get())
                .subscribe(new rx.Observer<Boolean>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, e, "enterRoom#onError:error:" + e.getMessage());
                        // Both callbacks funnel into onEnterRoomResult. The error path passes the
                        // throwable so a PMError can show its own message.
                        onEnterRoomResult(false, e, finishOnJoin);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.info(TAG, "enterRoom#onNext:aBoolean:" + aBoolean);
                        onEnterRoomResult(aBoolean.booleanValue(), null, finishOnJoin);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Success counts only if ChatroomService's current room id equals enteringRoom.getBarid().
     * Example: a true result with current room 42 while enteringRoom.getBarid() is 7 shows the
     * failure toast. Nothing happens when the host is no longer alive.
     */
    private void onEnterRoomResult(boolean isSuccess, Throwable throwable, boolean finishOnJoin) {
        Logger.info(TAG, "onJoinChannelResult");
        if (isActivityAlive()) {
            getProgressDialog().hideProgress();
            if (!isSuccess) {
                enteringRoom = null;
                // A PMError shows its own message; any other error, or a false result, shows the
                // generic failure text.
                showToast(throwable != null && throwable instanceof PMError ? ((PMError) throwable).getMessage() : "进入房间失败");
            } else {
                CRRoom room = CoreManager.get(ChatroomService.class).getCurrentRoom();
                if (enteringRoom != null && room != null && room.getRoomId() == enteringRoom.getBarid()) {
                    enteringRoom = null;
                    Navigator.openChatRoom(getContext(), room.getRoomId());
                    if (finishOnJoin) {
                        getActivity().finish();
                    }
                } else {
                    showToast("进入房间失败");
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Subclass

    protected abstract void initViews();

    protected boolean isActivityAlive() {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions rely on
        // isFinishing alone.
        return getActivity() != null && !getActivity().isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed());
    }

    protected Handler getHandler() {
        return handler;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Inner Class

    /**
     * A fragment whose parent can ask it to load its content again.
     */
    public interface FragmentListener {
        void refreshChildren();
    }

    /**
     * Holds the item and flag captured when the permission was missing. Run through the handler
     * after a grant, it calls joinRoom again, which re-checks the permission.
     */
    private class PendingRoomJoin implements Runnable {
        CRRoomItem room;
        boolean finishOnJoin;

        PendingRoomJoin(CRRoomItem room, boolean finishOnJoin) {
            this.room = room;
            this.finishOnJoin = finishOnJoin;
        }

        @Override
        public void run() {
            joinRoom(this.room, this.finishOnJoin);
        }
    }
}
