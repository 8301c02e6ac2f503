/*
 * Chat room container fragment that swaps its child fragments according to the room stage and
 * manages a temporary chat input panel. The stage comes from the service snapshot in initViews and
 * from EventBus events afterwards. applyStage maps 1 to the normal mic seat, and 2 to the DG mic
 * seat plus the drawboard game. The input panel is created by showInputPanel and removed by
 * hideInputPanel, and the controller's control parent is hidden or shown in step with it. Sending
 * chat, taking a seat and switching stage all go through ChatroomService observables observed on
 * the main thread, and their subscriptions are added to the inherited subscriptions collection.
 */
package com.ixsaza.candy.ui.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;
import app.di.CoreManager;
import emoji.EmojiMessageParser;
import log.Logger;
import rx.Subscription;
import scheduler.MainThreadScheduler;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;
import com.ixsaza.candy.model.gift.GiftEvent;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.bqmm.EasyBaseInputMenu;
import com.ixsaza.candy.ui.chatroom.component.BaseMSComponent;
import com.ixsaza.candy.ui.chatroom.component.CRChatComponent;
import com.ixsaza.candy.ui.chatroom.component.CRControllerComponent;
import com.ixsaza.candy.ui.chatroom.component.CRDGMicSeatComponent;
import com.ixsaza.candy.ui.chatroom.component.CRNormalMicSeatComponent;
import com.ixsaza.candy.ui.chatroom.component.CRUserNotifyComponent;
import com.ixsaza.candy.ui.chatroom.component.game.CRDrawboardGameComponent;
import com.ixsaza.candy.ui.chatroom.view.MicSeatView;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天室容器组件
 */
public class CRFragment extends BaseFragment {
    private final static String TAG = CRFragment.class.getSimpleName();

    @BindView(R.id.parent)
    FrameLayout parent;

    @BindView(R.id.input_menu)
    FrameLayout inputMenu;

    @BindView(R.id.game_container)
    FrameLayout gameContainer;

    /**
     * Points at whichever mic seat component was last attached through a replace transaction; back
     * handling and getMicSeatView go through it.
     */
    BaseMSComponent micSeatComponent;
    CRNormalMicSeatComponent normalMicSeatComponent;
    CRDGMicSeatComponent dgMicSeatComponent;
    CRControllerComponent controllerComponent;
    CRUserNotifyComponent userNotifyComponent;
    CRChatComponent chatComponent;

    CRDrawboardGameComponent drawboardGameComponent;

    /**
     * Non-null from showInputPanel until hideInputPanel; the null check in showInputPanel stops a
     * second panel from being created.
     */
    CRChatInputPanelFragment chatInputPanel;

    /**
     * Seat that the user chosen on the picker screen is put on; null means no seat is pending. It
     * is cleared as soon as a takeSeat request is sent.
     */
    private Seat waitingBaoSeat;//等待上麦的坐席


    public static CRFragment newInstance() {
        CRFragment fragment = new CRFragment();

        return fragment;
    }


    /**
     * The event's count field is passed straight to applyStage as the stage, so only counts of 1
     * or 2 change the layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStageChanged(RoomEvents.SpeakerCountEvent stageChangeEvent) {
        // Both EventBus handlers run on the main thread and skip the update once the activity is
        // gone, because they run child fragment transactions.
        if (isActivityAlive()) {
            applyStage(stageChangeEvent.count);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSSChangedEvent(RoomEvents.SnapshotEvent event) {
        Logger.debug(TAG, "onSSChangedEvent#roomId:" + event.roomId + ", snapshot:" + event.snapshot);
        if (isActivityAlive()) {
            applyStage(event.snapshot.getStage());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration is paired with unregisterEventBus in onDestroy, so events are received for
        // the whole lifetime of the fragment, not just while its view exists.
        registerEventBus(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cr, container, false);

        // Fills the three FrameLayout fields through the generated CRFragment$$ViewBinder; the
        // returned unbinder is not kept.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.transparent);
    }

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getChildFragmentManager();

        // These three child fragments are looked up by id in the child fragment manager; the mic
        // seat components and the game component are added from code instead.
        controllerComponent = (CRControllerComponent) fragmentManager.findFragmentById(R.id.chatroom_bottom_controll);
        userNotifyComponent = (CRUserNotifyComponent) fragmentManager.findFragmentById(R.id.chatroom_user_notify);
        chatComponent = (CRChatComponent) fragmentManager.findFragmentById(R.id.cr_chat_inner);

        ChatroomService chatroomService = CoreManager.get(ChatroomService.class);
        CRSnapshot snapshot = chatroomService.getSnapshot();
        // Applies the stage already known to the service, so the right mic seat is shown before
        // any event arrives; with no snapshot the layout waits for an event.
        if (null != snapshot) {
            applyStage(snapshot.getStage());
        }
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);

        super.onDestroy();
    }

    public void handleInputVisible(boolean visible) {
        if (!visible)
            hideInputPanel();
    }

    /**
     * Checks in order: mic seat component, then input panel, then controller. The first one that
     * claims the back press wins. The input panel branch also hides the panel as a side effect.
     * controllerComponent is not null-checked, so initViews must have found it.
     */
    @Override
    public boolean isBackInterceptEnabled() {
        if (micSeatComponent != null && micSeatComponent.isBackInterceptEnabled()) {
            return true;
        }

        if (chatInputPanel != null && !chatInputPanel.isHidden()) {
            hideInputPanel();
            return true;
        }

        if (controllerComponent.isBackInterceptEnabled())
            return true;

        return false;
    }

    private CRContainerActivity getContainerActivity() {
        return (CRContainerActivity) getActivity();
    }

    /**
     * Runs only when no panel exists; while one is shown, a second call does nothing and its text,
     * hint and openKeyboard arguments are dropped.
     */
    public void showInputPanel(String text, String hint, boolean openKeyboard) {
        if (chatInputPanel == null) {
            controllerComponent.setControlParentVisible(false);

            chatInputPanel = CRChatInputPanelFragment.newInstance();
            chatInputPanel.setCallback(new EasyBaseInputMenu.InputMenuCallback() {

                @Override
                public void onMenuItemClick(int id) {

                }

                @Override
                public void onKeyboardVisibilityChanged(boolean visible, int height) {
                    onKeyboardChange(visible, height);
                }

                @Override
                public void onEmojiSelected(Emoji emoji) {
                    showToast("不支持发送大表情~");
                }

                @Override
                public void onSend(List<Object> objs, boolean asJson) {
                    hideInputPanel();

                    sendChatMessage(objs, asJson);
                }

                @Override
                public void onKeyboardStateChanged(boolean normalKeyboard) {

                }
            });
            chatInputPanel.setEmojiEnabled(false);//不支持大表情图片
            chatInputPanel.setText(text);
            // The panel fragment keeps these setter values until its view is created, so setting
            // them before the commit works.
            chatInputPanel.setMaxLength(getResources().getInteger(R.integer.normal_content_limit));
            // An empty or null hint falls back to the default prompt text.
            if (!CollectionUtils.isEmpty(hint)) {
                chatInputPanel.setHint(hint);
            } else {
                chatInputPanel.setHint("有什么想和大家说的吗?");
            }

            // commitAllowingStateLoss lets the transaction run even after the state is saved,
            // instead of throwing; the panel replaces whatever is in input_menu.
            getChildFragmentManager().beginTransaction().replace(R.id.input_menu, chatInputPanel).commitAllowingStateLoss();

            // The commit is not run at once, so the keyboard is opened 100 ms later, once the
            // panel's view is more likely to exist.
            if (openKeyboard)
                getHandler().postDelayed(this::resetInputMenu, 100);
        }
    }

    final void resetInputMenu() {
        // The panel may have been hidden and set to null during the 100 ms delay, hence the check.
        if (chatInputPanel != null)
            chatInputPanel.getInputMenu().showKeyboard();
    }

    /**
     * The controller is always made visible again, even when no panel is open. The keyboard is
     * hidden before the fragment is removed. Setting the field to null lets the next
     * showInputPanel build a fresh panel.
     */
    public void hideInputPanel() {
        controllerComponent.setControlParentVisible(true);

        if (chatInputPanel != null) {
            if (chatInputPanel.getInputMenu() != null) {
                chatInputPanel.getInputMenu().hideKeyboard();
            }

            getChildFragmentManager().beginTransaction().remove(chatInputPanel).commitAllowingStateLoss();
            chatInputPanel = null;
        }
    }

    public boolean isInputPanelShown() {
        // The panel counts as shown only while the field is set, the transaction has attached it
        // and it is not hidden.
        return chatInputPanel != null && chatInputPanel.isAdded() && !chatInputPanel.isHidden();
    }

    public MicSeatView getMicSeatView(long targetUserId) {
        // micSeatComponent is not null-checked, so a mic seat must already have been attached by
        // applyStage.
        return micSeatComponent.findMicSeatViewByUserId(targetUserId);
    }

    /**
     * Uses raw screen coordinates. A touch above the top edge of inputMenu closes the input panel,
     * and a touch above the top of the controller's view closes the controller panels. Example:
     * inputMenu top at y=1500 and a tap at y=900 gives 900 < 1500, so the panel is hidden.
     */
    public void dispatchTouch(View v, MotionEvent ev) {
        float x = ev.getRawX();
        float y = ev.getRawY();
        //点击到输入区域外
        int[] loc = ViewUtils.getWindowLocation(inputMenu);
        // loc[1] is the top edge in window coordinates; a null loc skips the check.
        if (loc != null && y < loc[1]) {
            if (chatComponent != null)
                hideInputPanel();
        }

        if (controllerComponent != null) {
            loc = ViewUtils.getWindowLocation(controllerComponent.getView());
            if (loc != null && y < loc[1])
                controllerComponent.hidePanels();
        }
    }

    /**
     * 处理键盘改变
     */
    private void onKeyboardChange(boolean visible, int height) {
        Logger.debug("KEVIN", "onKeyboardChange#show:" + visible + ", height:" + height);

        if (visible) {
            // Only moves the container while the panel is attached and visible; keyboard changes
            // from elsewhere are ignored.
            if (isInputPanelShown())
                inputMenu.setTranslationY(-height);
        } else {
            if (isInputPanelShown()) {
                inputMenu.setTranslationY(0);

                //仅当键盘收起的时候才退出
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("KEVIN", "onKeyboardChange#runnable");
                        if (chatInputPanel != null && !chatInputPanel.getInputMenu().isExtendContainerVisible())
                            hideInputPanel();
                    }
                }, 50);
            }
        }
    }

    /**
     * Empty display text sends nothing. With asJson the JSON form built from the same objects is
     * sent, otherwise the display text. A false result or an error shows a failure toast.
     */
    private void sendChatMessage(List<Object> objs, boolean asJson) {
        String text = EmojiMessageParser.toDisplayText(objs);
        // The emptiness check uses the display text even when the JSON form is what gets sent.
        if (!CollectionUtils.isEmpty(text)) {
            String message;
            if (asJson)
                message = EmojiMessageParser.toJsonMessage(objs).toString();
            else
                message = text;


            Subscription s = CoreManager.get(ChatroomService.class)
                    .sayText(message)
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribe(new rx.Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable error) {
                            // Toasts are skipped once the activity is gone, because showToast
                            // needs a live context.
                            if (!isActivityAlive())
                                return;
                            showToast("发送失败");
                        }

                        @Override
                        public void onNext(Object o) {
                            // The service emits a Boolean for this call; a false value shows the
                            // same failure toast as an error.
                            handleSendResult((Boolean) o);
                        }

                        public void handleSendResult(Boolean success) {
                            if (isActivityAlive()) {
                                Logger.debug(TAG, "doChat#success:" + success);
                                if (!success) {
                                    showToast("发送失败");
                                }
                            }
                        }
                    });

            // Tracked in the inherited subscriptions collection together with the other requests.
            subscriptions.add(s);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read only on RESULT_OK; a selected user who is present is then taken to the
        // pending seat.
        if (requestCode == 32772) {
            if (resultCode == Activity.RESULT_OK) {
                UserInfo userInfo = data.getParcelableExtra("extra_selected_userinfo");

                if (userInfo != null) {
                    takeSeatWithUser(userInfo);//抱用户上麦
                }
            }
        } else if (requestCode == 16385) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing count or user id extras default to 0 and are passed on as they are; the
                // container activity plays the gift animation.
                GiftItem giftItem = data.getParcelableExtra("extra_giftitem");
                int giftCount = data.getIntExtra("extra_count", 0);
                long toUserId = data.getLongExtra("extra_userId", 0);

                getContainerActivity().showGiftAnimationForUser(giftItem, toUserId, giftCount);
            }
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(GiftEvent event) {
        if (event.type != GiftEvent.Event.NTY_RECEIVED_GIFT) {
        }
    }

    /**
     * 把选中的用户抱上等待中的麦位
     */
    private void takeSeatWithUser(UserInfo userInfo) {
        // Both a missing pending seat and an occupied one show the same "seat taken" toast, and no
        // request is sent.
        if (waitingBaoSeat == null) {
            Logger.debug(TAG, "onSelectedUserWhenBaoOnMic# but waitingBaoOnMicSeat not valid");
            showToast("此座位已有人");
        } else {
            if (waitingBaoSeat.isTaked()) {
                showToast("此座位已有人");
            } else {
                Subscription subscription = CoreManager.get(ChatroomService.class)
                        .takeSeat(userInfo.getUid(), waitingBaoSeat.getNum())
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribe(new rx.Observer() {
                            @Override
                            public void onCompleted() {
                                Logger.debug(TAG, "takeSeat#onCompleted");
                            }

                            @Override
                            public void onError(Throwable error) {
                                Logger.debug(TAG, "takeSeat#onError#error:" + error.getMessage());
                                if (isActivityAlive()) {
                                    showToast("上麦失败");
                                }
                            }

                            @Override
                            public void onNext(Object o) {
                                handleTakeSeatResult((Boolean) o);
                            }

                            public void handleTakeSeatResult(Boolean success) {
                                Logger.debug(TAG, "takeSeat#onNext#aBoolean:" + success);
                                if (isActivityAlive()) {
                                    if (!success) {
                                        showToast("上麦失败");
                                    }
                                }
                            }
                        });

                subscriptions.add(subscription);

                // The pending seat is cleared once the request is sent, not when the result
                // arrives, so after a failure the user must pick the seat again before retrying.
                waitingBaoSeat = null;
            }
        }
    }

    /**
     * 切换到阶段二
     */
    public void changeToStageTwo() {
        // Does nothing without a snapshot. checkState asserts that the room is not already in
        // stage 2. This only sends the request; the layout changes only when applyStage runs for
        // the new stage.
        CRSnapshot snapshot = CoreManager.get(ChatroomService.class).getSnapshot();
        if (snapshot != null) {
            Preconditions.checkState(snapshot.getStage() != 2);

            Subscription subscription = CoreManager.get(ChatroomService.class)
                    .switchStage(snapshot.getBarid(), 2)
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribe(new rx.Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable error) {
                            // Errors are logged only while the activity is alive; no toast is
                            // shown for a failed stage switch.
                            if (isActivityAlive()) {
                                Logger.error(TAG, "changeToStage#e:" + error.getMessage());
                                error.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            handleStageResult((Boolean) o);
                        }

                        public void handleStageResult(Boolean success) {
                            if (isActivityAlive()) {
                                Logger.debug(TAG, "changeToStage#aBoolean:" + success);
                            }
                        }
                    });

            subscriptions.add(subscription);
        }
    }

    /**
     * 切换到阶段一
     */
    public void changeToStageOne() {
        // Same flow as changeToStageTwo, with stage 1 as the target and the check made against
        // stage 1.
        CRSnapshot snapshot = CoreManager.get(ChatroomService.class).getSnapshot();
        if (snapshot != null) {
            Preconditions.checkState(snapshot.getStage() != 1);

            Subscription subscription = CoreManager.get(ChatroomService.class)
                    .switchStage(snapshot.getBarid(), 1)
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribe(new rx.Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable error) {
                            if (isActivityAlive()) {
                                Logger.error(TAG, "changeToStage#e:" + error.getMessage());
                                error.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            handleStageResult((Boolean) o);
                        }

                        public void handleStageResult(Boolean success) {
                            if (isActivityAlive()) {
                                Logger.debug(TAG, "changeToStage#aBoolean:" + success);
                            }
                        }
                    });

            subscriptions.add(subscription);
        }
    }

    /**
     * The component is created lazily. It is shown again if still attached, or placed into
     * game_container by a replace transaction otherwise. The container is made visible before
     * either transaction.
     */
    private void showDrawboardGame() {
        if (drawboardGameComponent == null)
            drawboardGameComponent = CRDrawboardGameComponent.newInstance();

        ViewUtils.setVisibility(gameContainer, View.VISIBLE);

        if (drawboardGameComponent.isAdded())
            getChildFragmentManager().beginTransaction().show(drawboardGameComponent).commitAllowingStateLoss();
        else
            getChildFragmentManager().beginTransaction().replace(R.id.game_container, drawboardGameComponent).commitAllowingStateLoss();
    }

    /**
     * Removing the component and setting it to null means the next showDrawboardGame builds a new
     * instance; the container is hidden only when a component existed.
     */
    private void hideDrawboardGame() {
        if (drawboardGameComponent != null) {
            getChildFragmentManager().beginTransaction().remove(drawboardGameComponent).commitAllowingStateLoss();
            drawboardGameComponent = null;

            ViewUtils.setVisibility(gameContainer, View.GONE);
        }
    }

    /**
     * Stage values other than 1 and 2 leave the current layout unchanged.
     */
    private void applyStage(int stage) {
        if (stage == 1) {
            applyStageOne();
        } else if (stage == 2) {
            applyStageTwo();
        }
    }

    private void applyStageOne() {
        // Both mic seat components use the same chatroom_micseat_component container, so the other
        // one is removed before this one is shown by replace.
        hideDgMicSeat();
        hideDrawboardGame();
        showNormalMicSeat();
    }

    private void applyStageTwo() {
        hideNormalMicSeat();
        showDgMicSeat();
        showDrawboardGame();
    }


    /**
     * micSeatComponent is reassigned only in the replace branch; the show branch assumes it
     * already points here.
     */
    private void showNormalMicSeat() {
        if (normalMicSeatComponent == null)
            normalMicSeatComponent = CRNormalMicSeatComponent.newInstance();

        if (normalMicSeatComponent.isAdded())
            getChildFragmentManager().beginTransaction().show(normalMicSeatComponent).commitAllowingStateLoss();
        else {
            getChildFragmentManager().beginTransaction().replace(R.id.chatroom_micseat_component, normalMicSeatComponent).commitAllowingStateLoss();
            micSeatComponent = normalMicSeatComponent;
        }
    }

    /**
     * Setting the field to null lets a later showNormalMicSeat create a fresh instance, which
     * takes the replace branch again.
     */
    private void hideNormalMicSeat() {
        if (normalMicSeatComponent != null) {
            getChildFragmentManager().beginTransaction().remove(normalMicSeatComponent).commitAllowingStateLoss();
            normalMicSeatComponent = null;
        }
    }

    private void showDgMicSeat() {
        if (dgMicSeatComponent == null)
            dgMicSeatComponent = CRDGMicSeatComponent.newInstance();

        if (dgMicSeatComponent.isAdded())
            getChildFragmentManager().beginTransaction().show(dgMicSeatComponent).commitAllowingStateLoss();
        else {
            getChildFragmentManager().beginTransaction().replace(R.id.chatroom_micseat_component, dgMicSeatComponent).commitAllowingStateLoss();
            micSeatComponent = dgMicSeatComponent;
        }
    }

    /**
     * Removal and nulling mirror hideNormalMicSeat, so changing stage always rebuilds the mic seat
     * component for the new stage.
     */
    private void hideDgMicSeat() {
        if (dgMicSeatComponent != null) {
            getChildFragmentManager().beginTransaction().remove(dgMicSeatComponent).commitAllowingStateLoss();
            dgMicSeatComponent = null;
        }
    }
}
