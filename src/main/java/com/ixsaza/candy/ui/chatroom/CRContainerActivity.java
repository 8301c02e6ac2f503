/*
 * Runs a chat room screen: a two-page pager (room fragment at page 0, chat fragment at page 1)
 * under a top bar that shows the room title, lock icon and online count, over a blurred copy of
 * the owner's avatar. onCreate reads the room id, binds views, wires the top bar and touch
 * forwarding, builds the pager, then loads the room snapshot; that snapshot sets ownerId, which
 * starts the owner-info fetch and the avatar blur. EventBus handlers on the main thread update the
 * title, lock state and count, play gift animations, and finish the screen on kick-out or
 * disconnect. Menu actions travel as action-sheet buttons carrying a ButtomItemTag ordinal that
 * menuListener turns back into a case. Rx results are observed on the main thread and their
 * subscriptions go into the inherited subscriptions collection.
 */
package com.ixsaza.candy.ui.chatroom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.daemon.TcpChannel;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.gift.GiftEvent;
import com.ixsaza.candy.model.gift.GiftService;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.chatroom.view.GiftAnimateView;
import com.ixsaza.candy.ui.chatroom.view.MicSeatView;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.topbar.ChatRoomTopbar;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import com.ixsaza.candy.ui.common.widget.dialog.DialogButton;
import com.ixsaza.framework.stackblur.NativeBlurProcess;
import com.ixsaza.framework.ui.common.FixedViewPager;
import com.ixsaza.framework.ui.widget.TouchFrameLayout;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ViewUtils;

import app.callback.ResultCallback;
import app.chatroom.ChatRoomPresenter;
import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;
import app.di.CoreManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import log.Logger;
import app.navigation.Navigator;
import app.navigation.NotificationHelper;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import scheduler.MainThreadScheduler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CRContainerActivity extends BaseActivity {
    /**
     * Intent extra key read in onCreate; a missing or zero value makes the screen finish at once.
     */
    public static final String EXTRA_ROOM_ID = "roomid";
    @BindView(R.id.parent)
    TouchFrameLayout parent;
    @BindView(R.id.chatroom_avater_bg)
    BlueImageView avaterBg;
    @BindView(R.id.chatroom_topbar)
    ChatRoomTopbar topbar;
    @BindView(R.id.viewpager)
    FixedViewPager viewPager;
    @BindView(R.id.content_parent)
    RelativeLayout contentParent;
    private static final String TAG5 = CRContainerActivity.class.getSimpleName();
    private long roomId;
    /**
     * Set only from a loaded snapshot in applySnapshot; until then it is 0, which loadOwnerInfo
     * treats as no owner and isOwner compares against.
     */
    private long ownerId;
    /**
     * Fetched once per screen by loadOwnerInfo and then reused for every title built by
     * buildRoomTitle; it may still be null when the first title is built.
     */
    private UserInfo ownerInfo;
    /**
     * Created lazily by queueGiftAnimation and reused for all gift plays; it is added to and
     * removed from parent as plays start and finish.
     */
    private GiftAnimateView giftAnimateView;
    /**
     * Counts scheduled plays not yet started: queueGiftAnimation adds the repeat count,
     * playGiftAnimation subtracts one per started play, and the end listener removes the animation
     * view only when it reaches zero or below.
     */
    private int pendingGiftPlays;
    /**
     * Request code checked in onActivityResult; a result under this code carries the chosen gift,
     * count and receiver.
     */
    public static final int REQUEST_CODE_GIFT = 0x4001;
    /**
     * Filled by the pager adapter and again in setupViewPager, so after onCreate finishes normally
     * both fragment fields are non-null.
     */
    private CRFragment roomFragment;
    private CRChatFragment chatFragment;

    @Override
    protected boolean canFitSystemWindows() {
        return false;
    }

    /**
     * Turns a tapped action-sheet button back into its ButtomItemTag through the ordinal it was
     * built with; the tag object's type depends on the case (a Long uid for SHOW_USERINFO, a
     * UserInfo for KICKOUT_ROOM, null for the room-menu entries), so a button built with another
     * type would fail the cast here.
     */
    private DialogButton.ButtonClickListener menuListener = new DialogButton.ButtonClickListener() {
        @Override
        public void onButtonClick(int tagnum, Object tag) {
            ButtomItemTag btTag = ButtomItemTag.values()[tagnum];
            switch (btTag) {
                case SHOW_USERINFO:
                    long uid = (Long) tag;
                    Navigator.openUserInfo(getContext(), uid);
                    break;
                case LOCK_ROOM:
                    Navigator.openRoomPasswordEditor(getContext(), ownerId);
                    break;
                case UNLOCK_ROOM:
                    // Unlocking goes through lockRoom with an empty string; the Boolean result
                    // drives the toast below.
                    Observable<Boolean> unlock = CoreManager.get(ChatroomService.class).lockRoom("");
                    Subscription lockSubscription = unlock.observeOn(MainThreadScheduler.get()).subscribe(new Observer() {
                        @Override
                        public void onNext(Object obj) {
                            onLockResult((Boolean) obj);
                        }

                        @Override
                        public void onCompleted() {
                            Logger.e(CRContainerActivity.TAG5, "lockChatroom#onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e(CRContainerActivity.TAG5, "lockChatroom#onError#error:" + e.getMessage());
                            showToast("房间解锁失败!");
                        }

                        void onLockResult(Boolean aBoolean) {
                            Logger.e(CRContainerActivity.TAG5, "lockChatroom#onNext#aBoolean:" + aBoolean);
                            // The result can arrive after the screen is gone, so toasts are shown
                            // only while the activity is alive.
                            if (isActivityAlive()) {
                                if (aBoolean) {
                                    showToast("房间已解锁");
                                } else {
                                    showToast("房间解锁失败!");
                                }
                            }
                        }
                    });
                    subscriptions.add(lockSubscription);

                    break;
                case KICKOUT_ROOM:
                    UserInfo userInfo = (UserInfo) tag;
                    confirmKickout(userInfo);
                    break;
                case EXIT_ROOM:
                    confirmExitRoom();
                    break;
                case MODIFY_ROOM_NAME:
                    Navigator.openRoomNameEditor(CRContainerActivity.this, ownerId);
                    break;
                case REPORT_ROOM:
                    Navigator.openReport(getContext(), roomId, ownerId);
                    break;
                case SHOW_OWNER_USERINFO:
                    Navigator.openUserInfo(getContext(), ownerId);
                    break;
                // The stage is checked when the menu item is tapped and again on confirm, because
                // the stage may change while the dialog is open; only stage 1 switches to stage
                // two.
                case DRAWGUESS_OPEN: {
                    final CRSnapshot snapshot = CoreManager.get(ChatroomService.class).getSnapshot();
                    if (snapshot != null && snapshot.getStage() == 1) {
                        String info = "开启之后麦上用户将被抱下麦，房间将切换到你画我猜模板";
                        getDialog().showConfirm(info
                                , "开启", "不开启",
                                new CommonDialog.ConfirmCallback() {
                                    @Override
                                    public void onCancel() {
                                        // nothing to do
                                    }

                                    @Override
                                    public void onConfirm() {
                                        CRSnapshot snapshot = CoreManager.get(ChatroomService.class).getSnapshot();
                                        if (snapshot != null && snapshot.getStage() == 1) {
                                            roomFragment.changeToStageTwo();
                                        }
                                    }
                                });
                    }
                }
                break;
                // Closing needs no dialog and only acts when the snapshot is in stage 2.
                case DRAWGUESS_CLOSE: {
                    final CRSnapshot snapshot = CoreManager.get(ChatroomService.class).getSnapshot();
                    if (snapshot != null && snapshot.getStage() == 2) {
                        roomFragment.changeToStageOne();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Top-bar back: lets fragments or the pager consume it first, and only otherwise finishes with
     * RESULT_OK.
     */
    private void onTopbarLeftClick(View v) {
        if (!handleBackInFragments()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void onTopbarRightClick(View v) {
        showRoomMenu();
    }

    /**
     * Reads the room name from the service's current room, not from a local copy, and opens the
     * user list for this room and owner.
     */
    private void onTopbarCenterClick(View v) {
        CRRoom currentRoom = CoreManager.get(ChatroomService.class).getCurrentRoom();
        String roomName = currentRoom.getSnapshot().getName();
        Navigator.openRoomUserList(getContext(), roomId, ownerId, roomName);
    }

    public CRFragment getRoomFragment() {
        return roomFragment;
    }


    /**
     * Menu actions keyed by ordinal: showUserMenu and showRoomMenu pass ordinal() into each
     * DialogButton and menuListener indexes values() with it, so both sides must use this same
     * enum.
     */
    private enum ButtomItemTag {
        SHOW_USERINFO,
        KICKOUT_ROOM,
        EXIT_ROOM,
        REPORT_ROOM,
        SHOW_OWNER_USERINFO,
        LOCK_ROOM,
        UNLOCK_ROOM,
        MODIFY_ROOM_NAME,
        DRAWGUESS_OPEN,
        DRAWGUESS_CLOSE
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNameChangedEvent(RoomEvents.TextFlagEvent event) {
        if (isActivityAlive()) {
            Logger.e(TAG5, "onNameChangedEvent#event.selfModify:" + event.flag + ", event.name:" + event.text);
            if (!event.flag) {
                Logger.e(TAG5, "onNameChangedEvent#event.name:" + event.text);
                String chatRoomTitle = ChatRoomPresenter.buildRoomTitle(true, 5, event.text, ownerInfo);
                setRoomName(chatRoomTitle);
                if (!isCurrentUserOwner()) {
                    showToast("房间名已修改");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockChangedEvent(RoomEvents.PermissionEvent event) {
        if (isActivityAlive()) {
            if (event.canDraw) {
                showToast("房间密码设置成功");
            } else {
                setLockedIcon(event.canSpeak);
                if (event.canSpeak) {
                    showToast("房间已上锁");
                } else {
                    showToast("房间已解锁");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickoutEvent(RoomEvents.UserQuitEvent event) {
        Logger.e(TAG5, "onNtyKickoutRoom#active:" + event.userId + ", passive:" + event.roomId2);
        if (isActivityAlive()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineChangedEvent(RoomEvents.CountEvent event) {
        Logger.e(TAG5, "onNtyOnlineChange#roomId:" + event.roomId + ", online:" + event.count);
        if (isActivityAlive()) {
            setOnlineCount(event.count);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendDGGift(GiftEvent event) {
        if (event.type == GiftEvent.Event.NTY_SEND_DG_GIFT) {
            GiftItem giftItem = event.getArg(0, GiftItem.class);
            long fromUsrId = event.getArg(1, Long.class);
            long toUserId = event.getArg(2, Long.class);
            int num = event.getArg(3, Integer.class);
            if (giftItem != null) {
                showGiftAnimation(giftItem, fromUsrId, toUserId, num);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(RoomEvents.FullStateEvent event) {
        Logger.e(TAG5, "onNtyGift#roomId:" + event.roomId + ", giftId:" + event.code + ", num:" + event.flag + ", fromUserId:" + event.timestamp + ", fromNickname:" + event.message + ", toUserId:" + event.sessionId);
        if (!isActivityAlive() || event.timestamp == CoreManager.get(AccountService.class).getUserId()) {
            return;
        }
        final GiftItem item = CoreManager.get(GiftService.class).getGiftItem(event.code);
        // An unknown gift id triggers a gift-list fetch; once the list arrives the id is looked up
        // again and, if still unknown, nothing is shown.
        if (item == null) {
            Subscription subscription = CoreManager.get(GiftService.class).fetchGiftList(null)
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object obj) {
                            onGiftList((List) obj);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }


                        void onGiftList(List<GiftItem> giftItemList) {
                            GiftItem item = CoreManager.get(GiftService.class).getGiftItem(event.code);
                            if (item != null) {
                                showGiftAnimation(item, event.timestamp, event.sessionId, event.flag);
                            }
                        }
                    });
            subscriptions.add(subscription);
        } else {
            showGiftAnimation(item, event.timestamp, event.sessionId, event.flag);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveEvent(RoomEvents.DisconnectEvent event) {
        onLeaveResult(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags keep the screen on and let the room show over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON // 保持屏幕常亮
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // A zero room id finishes before ButterKnife.bind, so the bound views stay null and
        // nothing below runs.
        roomId = getIntent().getExtras().getLong(CRContainerActivity.EXTRA_ROOM_ID);
        // 如果房间id为0，直接return finish
        if (roomId == 0) {
            Logger.e(TAG5, "onCreate#chatroomid 0, return and finish");
            finish();
            return;
        }
        ButterKnife.bind(this);
        // On KitKat and later the status bar is made translucent, and contentParent is pushed down
        // by the status bar height so content does not sit under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            ((FrameLayout.LayoutParams) contentParent.getLayoutParams()).topMargin = ViewUtils.getStatusBarHeight(getContext());
        }

        // Volume keys on this screen adjust the voice-call stream.
        this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);


        topbar.getDefaultTopbarLeftImg().setOnClickListener(this::onTopbarLeftClick);
        topbar.getDefaultTopbarRightImg().setOnClickListener(this::onTopbarRightClick);
        topbar.getCenterViewParent().setOnClickListener(this::onTopbarCenterClick);
        // Touches on the root are forwarded to the fragment of the current page (room page 0, chat
        // page 1); returning false reports the event as not consumed by this listener.
        parent.setOnTouchEvListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (viewPager.getCurrentItem() == 0) {
                    if (roomFragment != null) {
                        roomFragment.dispatchTouch(v, event);
                    }
                } else if (viewPager.getCurrentItem() == 1) {
                    if (chatFragment != null) {
                        chatFragment.onRecyclerTouch(v, event);
                    }
                }


                return false;
            }
        });
        // The pager must be built before handleIntent, since loading the snapshot leads to title
        // and menu code that assumes the fragments exist.
        setupViewPager();
        handleIntent(getIntent());
    }

    /**
     * Two fixed pages; getItem creates each fragment on first request and stores it in the
     * activity's field, so later calls return that same instance, and any other position throws.
     */
    private class CRFragmentPageAdater extends FragmentPagerAdapter {
        final int pageCount = 2;

        public CRFragmentPageAdater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            if (position == 0) {
                if (roomFragment == null) {
                    roomFragment = CRFragment.newInstance();
                }
                fragment = roomFragment;
            } else if (position == 1) {
                if (chatFragment == null) {
                    chatFragment = CRChatFragment.newInstance();
                }
                fragment = chatFragment;
            } else {
                throw new IllegalArgumentException("position " + position + " not valid");
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }

    public CRChatFragment getChatFragment() {
        return chatFragment;
    }

    /**
     * The page listener tells each fragment whether its input panel is active: page 0 enables the
     * room input and hides the chat input, page 1 the reverse.
     */
    private void setupViewPager() {
        CRFragmentPageAdater adapter = new CRFragmentPageAdater(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    chatFragment.onInputPanelVisibilityChanged(false);
                    roomFragment.handleInputVisible(true);
                } else if (position == 1) {
                    roomFragment.handleInputVisible(false);
                    chatFragment.onInputPanelVisibilityChanged(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);
        // Calling getItem directly makes sure both fragment fields are set right away, before the
        // pager itself asks for them; onPageSelected and handleBackInFragments use both without
        // null checks.
        roomFragment = (CRFragment) adapter.getItem(0);
        chatFragment = (CRChatFragment) adapter.getItem(1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.e(TAG5, "onNewIntent");
    }

    /**
     * Loads the room snapshot only when the account is logged in and its info is cached; otherwise
     * it returns and ownerId stays 0. The snapshot is applied on the main thread while the
     * activity is alive.
     */
    private void handleIntent(Intent intent) {
        Logger.e(TAG5, "handleIntent");
        AccountService service = CoreManager.get(AccountService.class);
        boolean accountReady = service.isLoggedIn() && service.getCachedAccountInfo() != null;
        if (!accountReady) {
            return;
        }

        Observable<CRSnapshot> observable = CoreManager.get(ChatroomService.class).getRoomSnapshot(roomId);
        Subscription subscription = observable.observeOn(MainThreadScheduler.get()).subscribe(new Observer() {
            @Override
            public void onNext(Object obj) {
                onSnapshotLoaded((CRSnapshot) obj);
            }

            @Override
            public void onCompleted() {
                Logger.e(TAG5, "queryChatroomInfo#onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG5, "queryChatroomInfo#onError#error:" + e.getMessage());
            }

            void onSnapshotLoaded(CRSnapshot snapshot) {
                Logger.e(TAG5, "queryChatroomInfo#onNext#CRRoomSnapshot:" + snapshot);
                if (isActivityAlive()) {
                    applySnapshot(snapshot);
                }
            }
        });
        subscriptions.add(subscription);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cr_container;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 进入聊天室页面,取消常驻通知栏
        NotificationHelper.cancelNotification(this, 4609);
        // The room screen counts as shown only while it is in front. onPause clears the flag.
        CoreManager.get(ChatroomService.class).setRoomScreenShown(true);
    }

    @Override
    protected void onPause() {
        // The title for the notification uses the current room's snapshot name and ownerInfo,
        // which may still be null if the owner fetch has not returned.
        ChatroomService chatroomService = CoreManager.get(ChatroomService.class);
        // Leaving the foreground while in a room posts a room notification, which onResume cancels again.
        if (chatroomService.hasCurrentRoom()) {
            CRRoom currentRoom = CoreManager.get(ChatroomService.class).getCurrentRoom();
            CRSnapshot snapshot = currentRoom == null ? null : currentRoom.getSnapshot();
            if (snapshot != null) {
                String chatroomTitle = ChatRoomPresenter.buildRoomTitle(true, 5, snapshot.getName(), ownerInfo);
                NotificationHelper.showRoomNotification(this, roomId, chatroomTitle);
            }
        }
        CoreManager.get(ChatroomService.class).setRoomScreenShown(false);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!handleBackInFragments()) {
            super.onBackPressed();
        }
    }

    private boolean handleBackInFragments() {
        // Fragments that intercept back take priority; otherwise, being on the chat page moves
        // back to page 0. It returns false only on page 0 with no interception, which lets the
        // caller leave the screen.
        if (roomFragment.isBackInterceptEnabled()
                || chatFragment.isBackInterceptEnabled()) {
            return true;
        } else {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean canShowChatroomWindow() {
        return false;
    }

    @Override
    protected void onTcpStateChanged(TcpChannel.State state) {
        super.onTcpStateChanged(state);
        if (state == TcpChannel.State.CONNECTED || state != TcpChannel.State.DISCONNECTED) {
        }
    }

    /**
     * Builds a two-button sheet for one user: profile carries the uid, kick-out carries the whole
     * UserInfo, matching the casts in menuListener.
     */
    public void showUserMenu(UserInfo userInfo) {
        List<DialogButton> buttons = new ArrayList<>();
        DialogButton profile = new DialogButton("查看资料",
                ButtomItemTag.SHOW_USERINFO.ordinal(),
                userInfo.getUid(),
                menuListener);
        DialogButton kickout = new DialogButton("踢出房间",
                ButtomItemTag.KICKOUT_ROOM.ordinal(),
                userInfo,
                menuListener);
        buttons.add(profile);
        buttons.add(kickout);
        getDialog().showActionSheet(buttons, "取消");
    }

    public long getOwnerId() {
        return ownerId;
    }

    public boolean isCurrentUserOwner() {
        // Compares against ownerId, so before a snapshot has loaded it checks the signed-in user
        // against 0.
        return CoreManager.get(AccountService.class).isSelf(ownerId);
    }

    public boolean isOwner(long uid) {
        return ownerId == uid;
    }

    public long getRoomId() {
        return roomId;
    }

    /**
     * A null user gets a failure toast with no dialog; otherwise the kick request is sent only
     * after the user confirms. A false result or an error shows the failure toast while alive, and
     * success shows nothing here.
     */
    public void confirmKickout(final UserInfo userInfo) {
        if (userInfo == null) {
            showToast("踢人失败");
        } else {
            getDialog().showConfirm("是否将" + userInfo.getNickName() + "踢出房间?"
                    , "确定", "取消",
                    new CommonDialog.ConfirmCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            Observable<Boolean> kickout = CoreManager.get(ChatroomService.class).kickoutUser(userInfo.getUid());
                            Subscription subscription = kickout.observeOn(MainThreadScheduler.get()).subscribe(new Observer() {

                                @Override
                                public void onNext(Object obj) {
                                    onKickoutResult((Boolean) obj);
                                }

                                @Override
                                public void onCompleted() {
                                    Logger.e(TAG5, "onKickout#onCompleted");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.e(TAG5, "onKickout#onError");
                                    if (isActivityAlive()) {
                                        showToast("踢人失败");
                                    }
                                }

                                void onKickoutResult(Boolean aBoolean) {
                                    Logger.e(TAG5, "onKickout#onNext#aBoolean:" + aBoolean);
                                    if (isActivityAlive()) {
                                        if (!aBoolean) {
                                            showToast("踢人失败");
                                        }
                                    }
                                }
                            });
                            subscriptions.add(subscription);
                        }
                    });
        }
    }

    /**
     * Sets ownerId first, since loadOwnerInfo needs it; the title built here uses whatever
     * ownerInfo is at that moment, and loadOwnerInfo rebuilds it once the owner is fetched.
     */
    private void applySnapshot(CRSnapshot snapshot) {
        if (CollectionUtils.isEmpty(snapshot)) {
            return;
        }
        ownerId = snapshot.getOwner();
        loadOwnerInfo();
        setOnlineCount(snapshot.getOnline());
        String roomName = ChatRoomPresenter.buildRoomTitle(true, 5, snapshot.getName(), ownerInfo);
        setRoomName(roomName);
        setLockedIcon(snapshot.isLocked());
    }

    private void loadOwnerInfo() {
        // Fetches at most once per screen: skipped when there is no owner yet or the info is
        // already held. A failed fetch leaves ownerInfo null, so a later snapshot would try again.
        if (ownerId != 0 && ownerInfo == null) {
            CoreManager.get(UserRepository.class).fetchUserInfo(ownerId, true, false, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {
                    // ownerInfo is stored even when the title update below is skipped, so later
                    // titles and notifications can use it.
                    ownerInfo = data;
                    CRRoom currentRoom = CoreManager.get(ChatroomService.class).getCurrentRoom();
                    // Skipped when no current room exists any more when the callback runs.
                    if (ownerInfo != null && currentRoom != null) {
                        CRSnapshot snapshot = currentRoom.getSnapshot();
                        String roomName = ChatRoomPresenter.buildRoomTitle(true, 5, snapshot.getName(), ownerInfo);
                        setRoomName(roomName);
                        loadOwnerAvatar(ownerInfo);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }

    private void setOnlineCount(int count) {
        // Negative counts show as 0, e.g. -3 becomes 0 while 12 stays 12.
        count = count < 0 ? 0 : count;
        topbar.getChatoomSecondTitle().setText(getString(R.string.chatroom_online_number, count));
    }

    private void setRoomName(String roomName) {
        topbar.getChatroomFirstTitle().setText(roomName);
    }

    /**
     * The lock drawable goes at the right of the title text; unlocked passes 0 in every slot to
     * clear all compound drawables.
     */
    private void setLockedIcon(boolean locked) {
        if (locked) {
            topbar.getChatroomFirstTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_room_lock, 0);
        } else {
            topbar.getChatroomFirstTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Loads the owner's avatar image, blurs it with radius 20 and puts it behind the room. With no
     * subscribeOn, the blur runs on the thread that delivers onLoadingComplete, and only the
     * result is moved to the main thread. A null bitmap leaves the background unchanged.
     */
    private void loadOwnerAvatar(UserInfo userInfo) {
        String url = userInfo.getFitAvater(7);
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    Observable.create(new Observable.OnSubscribe<Bitmap>() {

                        @Override
                        public void call(Subscriber<? super Bitmap> subscriber) {
                            emitBlurred(subscriber);
                        }

                        void emitBlurred(Subscriber<? super Bitmap> subscriber) {
                            Bitmap blurredAvatar = NativeBlurProcess.blur(loadedImage, 20f);
                            subscriber.onNext(blurredAvatar);
                            subscriber.onCompleted();
                        }
                    }).observeOn(MainThreadScheduler.get()).subscribe(this::applyBlurredAvatar);
                }
            }

            final void applyBlurredAvatar(Bitmap bitmap) {
                avaterBg.setImageBitmap(bitmap);
            }

        });
    }

    /**
     * The owner must confirm because leaving removes the room from the list; other users leave at
     * once.
     */
    private void confirmExitRoom() {
        if (isCurrentUserOwner()) {
            getDialog().showConfirm("退出后房间将从房间列表移除"
                    , "退出", "取消",
                    new CommonDialog.ConfirmCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            leaveRoom();
                        }
                    });
        } else {
            leaveRoom();
        }
    }

    /**
     * Asks the service to leave this room; the Boolean result goes to onLeaveResult, and an error
     * is only logged, so the screen stays open.
     */
    private void leaveRoom() {
        Logger.e(TAG5, "execLeaveRoom");
        Observable<Boolean> observable = CoreManager.get(ChatroomService.class).leaveRoom(roomId);
        subscriptions.add(observable.observeOn(MainThreadScheduler.get()).subscribe(new Observer() {
            @Override
            public void onNext(Object obj) {
                handleLeaveResult((Boolean) obj);
            }

            @Override
            public void onCompleted() {
                Logger.e(TAG5, "execLeaveRoom#onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG5, "execLeaveRoom#onError#error:" + e.getMessage());
            }

            void handleLeaveResult(Boolean aBoolean) {
                Logger.e(TAG5, "execLeaveRoom#onNext# aBoolean:" + aBoolean);
                onLeaveResult(aBoolean);
            }
        }));
    }

    /**
     * Shared by leaveRoom and onLeaveEvent: true finishes the screen, false shows a failure toast,
     * and both are ignored once the activity is gone.
     */
    private void onLeaveResult(boolean aBoolean) {
        if (isActivityAlive()) {
            if (aBoolean) {
                finish();
            } else {
                showToast("退出房间失败");
            }
        }
    }

    /**
     * Builds the sheet from the live snapshot and shows nothing when there is none. The owner gets
     * exit, rename, one of lock or unlock by the current lock state, and open or close of the
     * drawing game by stage, or no game entry when neither stage matches. Others get exit, owner
     * info and report.
     */
    private void showRoomMenu() {
        List<DialogButton> buttons = new ArrayList<>();
        CRSnapshot snapshot = CoreManager.get(ChatroomService.class).getSnapshot();
        if (snapshot != null) {
            if (isCurrentUserOwner()) {
                DialogButton exitRoom = new DialogButton("退出房间",
                        ButtomItemTag.EXIT_ROOM.ordinal(),
                        null,
                        menuListener);
                DialogButton modifyRoomName = new DialogButton("修改房间名",
                        ButtomItemTag.MODIFY_ROOM_NAME.ordinal(),
                        null,
                        menuListener);
                DialogButton lockRoom = new DialogButton("房间上锁",
                        ButtomItemTag.LOCK_ROOM.ordinal(),
                        null,
                        menuListener);
                DialogButton unlockRoom = new DialogButton("房间解锁",
                        ButtomItemTag.UNLOCK_ROOM.ordinal(),
                        null,
                        menuListener);
                DialogButton gameModelOpen = new DialogButton("开启你画我猜",
                        ButtomItemTag.DRAWGUESS_OPEN.ordinal(),
                        null,
                        menuListener);
                DialogButton gameModelClose = new DialogButton("关闭你画我猜",
                        ButtomItemTag.DRAWGUESS_CLOSE.ordinal(),
                        null,
                        menuListener);

                buttons.add(exitRoom);
                buttons.add(modifyRoomName);
                if (snapshot.isLocked()) {
                    buttons.add(unlockRoom);
                } else {
                    buttons.add(lockRoom);
                }
                if (snapshot.isStageDefault()) {
                    buttons.add(gameModelOpen);
                } else if (snapshot.isStageDrawguess()) {
                    buttons.add(gameModelClose);
                }
            } else {
                DialogButton exitRoom = new DialogButton("退出房间",
                        ButtomItemTag.EXIT_ROOM.ordinal(),
                        null,
                        menuListener);
                DialogButton showOwnerInfo = new DialogButton("房主资料",
                        ButtomItemTag.SHOW_OWNER_USERINFO.ordinal(),
                        null,
                        menuListener);
                DialogButton reportRoom = new DialogButton("举报房间",
                        ButtomItemTag.REPORT_ROOM.ordinal(),
                        null,
                        menuListener);

                buttons.add(exitRoom);
                buttons.add(showOwnerInfo);
                buttons.add(reportRoom);
            }
            getDialog().showActionSheet(buttons, "取消");
        }
    }

    /**
     * Ignores missing gifts, zero ids and zero counts. A user without a mic seat in the room
     * fragment is drawn from or to the top bar, so a gift between two seatless users still
     * animates.
     */
    public void showGiftAnimation(GiftItem giftItem, long fromUserId, long toUserId, int num) {
        if (giftItem == null || fromUserId == 0 || toUserId == 0 || num == 0) {
            return;
        }
        MicSeatView fromView = roomFragment.getMicSeatView(fromUserId);
        MicSeatView toView = roomFragment.getMicSeatView(toUserId);
        // fall back to the topbar when the user has no mic seat
        queueGiftAnimation(fromView == null ? topbar : fromView.getMicseatName(),
                toView == null ? topbar : toView.getMicseatName(), giftItem, num);
    }

    /**
     * Like showGiftAnimation, but the sender is always the signed-in user, looked up in the room
     * fragment's mic seats.
     */
    public void showGiftAnimationForUser(GiftItem giftItem, long userId, int num) {
        if (giftItem == null || userId == 0 || num == 0) {
            return;
        }
        MicSeatView toView = roomFragment.getMicSeatView(userId);
        AccountService service = CoreManager.get(AccountService.class);
        long myuid = service.getUserId();
        MicSeatView fromView = roomFragment.getMicSeatView(myuid);
        queueGiftAnimation(fromView == null ? topbar : fromView.getMicseatName(),
                toView == null ? topbar : toView.getMicseatName(), giftItem, num);
    }

    public void showInput(String msg, boolean openKeyboard) {
        roomFragment.showInputPanel(msg, null, openKeyboard);
    }

    public void resetRoomFragment() {
        roomFragment.hideInputPanel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing extras default to 0, and a zero count or uid makes showGiftAnimationForUser
        // return without animating.
        if (requestCode == REQUEST_CODE_GIFT) {
            if (resultCode == RESULT_OK) {
                GiftItem item = data.getParcelableExtra("extra_giftitem");
                int count = data.getIntExtra("extra_count", 0);
                long uid = data.getLongExtra("extra_userId", 0);
                showGiftAnimationForUser(item, uid, count);
            }
        } else if (requestCode == 8193) {
            if (resultCode == RESULT_OK) {
                String msg = data.getStringExtra("result_message");
                if (!CollectionUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }
        }
    }

    /**
     * Computes start, middle and end points relative to parent and starts one play. Example with
     * giftSize 60, parent at window (0,100) and sender center at (200,400): startX = 200-0-30 =
     * 170 and startY = 400-100-30-10 = 260. Subtracting half the size centers the image on the
     * point, and the extra 10 raises it.
     */
    private void addGiftAnimationView(View fromView, View toView, GiftItem giftItem) {
        Logger.e(TAG5, "addAnimationChildView");
        // A delayed play can run after the screen is gone or the view was cleared, so it returns
        // without drawing.
        if (!isActivityAlive() || parent == null || giftAnimateView == null) {
            return;
        }
        // get the gift size.
        int giftSize = getResources().getDimensionPixelSize(R.dimen.animator_gift_size);
        // parent location in window
        int[] parentWindowLocation = getWindowLocation(parent);
        // from view center location
        int[] fromViewCenterWindowLocation = getViewCenterLocation(fromView);
        int[] parentCenterWindowLocation = getViewCenterLocation(parent);
        int[] toViewCenterWindowLocation = getViewCenterLocation(toView);

        int startX = fromViewCenterWindowLocation[0] - parentWindowLocation[0] - giftSize / 2;
        int startY = fromViewCenterWindowLocation[1] - parentWindowLocation[1] - giftSize / 2 - 10;
        int centerX = parentCenterWindowLocation[0] - parentWindowLocation[0] - giftSize / 2;
        int centerY = parentCenterWindowLocation[1] - parentWindowLocation[1] - giftSize / 2 - 10;
        int endX = toViewCenterWindowLocation[0] - parentWindowLocation[0] - giftSize / 2;
        int endY = toViewCenterWindowLocation[1] - parentWindowLocation[1] - giftSize / 2 - 10;

        giftAnimateView.startGiftAnimation(
                giftItem.getFitImage(),
                startX,
                startY,
                centerX,
                centerY,
                endX,
                endY,
                ANIMATION_START_SCALE,
                ANIMATION_END_SCALE,
                ANIMATION_MOVE_DURATION_MS,
                ANIMATION_DURATION_MS,
                ANIMATION_FADE_DURATION_MS);

    }

    /**
     * Repeated copies of one gift start 500 ms apart. The other values are passed unchanged to
     * GiftAnimateView.startGiftAnimation.
     */
    private static final int ANIMATION_DELAY_MS = 500;
    private static final int ANIMATION_FADE_DURATION_MS = 100;
    private static final int ANIMATION_DURATION_MS = 800;
    private static final int ANIMATION_MOVE_DURATION_MS = 800;
    private static final float ANIMATION_START_SCALE = 0.3f;
    private static final float ANIMATION_END_SCALE = 1.7f;

    /**
     * Runs from the posted delay: the counter drops before drawing, so by the time the last play
     * ends it has reached zero and the end listener can remove the view.
     */
    private void playGiftAnimation(View fromView, View toView, GiftItem giftItem) {
        pendingGiftPlays--;
        addGiftAnimationView(fromView, toView, giftItem);
    }

    /**
     * Needs non-null endpoints and gift. Each call replaces the end listener and schedules the
     * repeat count of plays 500 ms apart on the animation view, e.g. a count of 66 gives 6 plays
     * at 0, 500, ... 2500 ms.
     */
    private void queueGiftAnimation(View fromView, View toView, GiftItem giftItem, int count) {
        if (fromView == null || toView == null || giftItem == null) {
            return;
        }
        if (giftAnimateView == null) {
            giftAnimateView = new GiftAnimateView(this);
        }
        // The animation view is added to parent only when it is not already a child. The end
        // listener below removes it once no queued play is left to start, and the next call adds it
        // back.
        if (parent.indexOfChild(giftAnimateView) == -1) {
            WindowManager.LayoutParams lps = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            parent.addView(giftAnimateView, lps);
        }
        giftAnimateView.setOnAnimationListener(new GiftAnimateView.OnAnimationListener() {

            @Override
            public void onAnimationStart() {
                Log.d(TAG5, "CRActivity  onAnimationStart ");
            }

            @Override
            public void onAnimationEnd() {
                Log.d(TAG5, "CRActivity  onAnimationEnd ");
                // The view is removed only after the last scheduled play of every queued gift has
                // started; an earlier end leaves it in place for the plays still pending.
                if (pendingGiftPlays <= 0) {
                    parent.removeView(giftAnimateView);
                }
            }
        });
        int agiftCount = getGiftRepeatCount(count);
        pendingGiftPlays += agiftCount;
        for (int i = 0; i < agiftCount; i++) {
            int delaytime = i * ANIMATION_DELAY_MS;
            giftAnimateView.postDelayed(() -> playGiftAnimation(fromView, toView, giftItem), delaytime);
        }

    }

    /**
     * Listed counts play count/10 times with integer division: 10→1, 30→3, 66→6, 188→18, 520→52,
     * 1314→131. Any other count, such as 5 or 100, plays once.
     */
    private int getGiftRepeatCount(int count) {
        int giftCount = 1;
        switch (count) {
            case 10:
                giftCount = count / 10;
                break;
            case 30:
                giftCount = count / 10;
                break;
            case 66:
                giftCount = count / 10;
                break;
            case 188:
                giftCount = count / 10;
                break;
            case 520:
                giftCount = count / 10;
                break;
            case 1314:
                giftCount = count / 10;
                break;
            default:
                break;
        }
        return giftCount;
    }

    private int[] getWindowLocation(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * Adds half the size to the view's top-left in window coordinates and truncates, e.g. left 40
     * and width 101 give 40 + 50.5 = 90.
     */
    private int[] getViewCenterLocation(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        location[0] = (int) (location[0] + view.getWidth() / 2f);
        location[1] = (int) (location[1] + view.getHeight() / 2f);
        return location;
    }
}
