/*
 * Drives the draw-and-guess board of a chat room. Room events from the event bus and snapshot
 * changes switch the DrawGuessView between intro, painter, player, viewer and result modes; each
 * mode method configures or clears the board and starts or stops timers. Click callbacks from the
 * view become ChatroomService and GiftService requests. The painter's strokes are serialized and
 * sent to the room, while other users apply the draw commands they receive. Two RxJava
 * subscriptions hold the countdown and the painter idle timer; each is replaced when restarted and
 * is also added to the shared subscriptions.
 */
package com.ixsaza.candy.ui.chatroom.component.game;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Score;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.gift.GiftService;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.chatroom.DrawguessResultDialogFragment;
import com.ixsaza.candy.ui.chatroom.component.CRBaseComponent;
import com.ixsaza.candy.ui.chatroom.view.DrawGuessView;
import com.ixsaza.candy.ui.common.widget.DrawBoardView;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.StringUtils;
import com.ixsaza.framework.utils.TimeUtils;
import com.ixsaza.framework.utils.ViewUtils;

import app.callback.ResultCallback;
import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;

import app.di.CoreManager;

import log.Logger;

import scheduler.MainThreadScheduler;

import rx.functions.Action0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.Observer;

/**
 * 涂鸦状态
 *
 */
public class CRDrawboardGameComponent extends CRBaseComponent implements DrawGuessView.Callback, DrawBoardView.DrawCallback {
    private static final String TAG = CRDrawboardGameComponent.class.getSimpleName();

    /**
     * Upper bound on the JSON length of a serialized canvas, 1024 * 10 = 10240 characters;
     * onDataChanged refuses to send anything longer.
     */
    private static final int MAX_DATA_LENGTH = 1024 * 10;

    @BindView(R.id.drawboard)
    DrawGuessView drawboard;

    /**
     * Pending 10-second painter idle timer; startIdleTimer sets it, cancelIdleTimer clears it, and
     * it is null when no timer is pending.
     */
    private Subscription idleTimerSubscription;
    /**
     * Current countdown whose ticks feed updateCountdown; startDrawTimer replaces it and the
     * result-mode methods stop it through cancelDrawTimer.
     */
    private Subscription drawTimerSubscription;

    // im消息--画板数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSayDrawboard(RoomEvents.DrawEvent imEvent) {
        if (isActivityAlive()) {
            // draw
            CRSnapshot snapshot = getCurrentSnapshot();
            // Only non-painters apply the received command; the painter's board already shows the
            // strokes it sends from onDataChanged.
            if (snapshot.getHuashi() != getCurrentUserId()) {
                Logger.debug(TAG, "onDrawSample#point.size:" + imEvent.drawCommand.countPoints());
                drawboard.getDgDrawboard().setData(imEvent.drawCommand);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSayIMEvent(RoomEvents.NameEvent imEvent) {
        if (isActivityAlive()) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSSChangedEvent(RoomEvents.SnapshotEvent event) {
        Logger.debug(TAG, "onSSChangedEvent#roomId:" + event.roomId + ", snapshot:" + event.snapshot);
        // The snapshot carried by the event is applied directly, through the same dispatch that
        // initViews uses for the initial state.
        if (isActivityAlive()) {
            updateWhenSnapshotChanged(event.snapshot);
        }
    }

    // 响应麦序变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMSChangedEvent(RoomEvents.SeatListEvent event) {
        Logger.debug(TAG, "onNtyMicSeatChange#roomId:" + event.roomId + ", seats.size:" + event.seats.size());
        if (isActivityAlive()) {
            // The op text is only rewritten for a seated user whose board is in PLAYER_BROWSERING
            // mode; in other modes the mode methods own that button text.
            CRSnapshot snapshot = getCurrentSnapshot();
            // 有座位， 且是收听状态
            if (snapshot != null && snapshot.isTakedSeat(getCurrentUserId())
                    && drawboard.getMode() == DrawGuessView.Mode.PLAYER_BROWSERING) {
                // The label follows the seat's answer state, so once the user's seat reports
                // isRight, later seat changes keep the correct-answer text.
                if (snapshot.findSeatByUserId(getCurrentUserId()).getUser().isRight()) {
                    drawboard.getDgCrOp().setText("回答正确");
                } else {
                    drawboard.getDgCrOp().setText("我要答题");
                }
            }
        }
    }

    public static CRDrawboardGameComponent newInstance() {
        CRDrawboardGameComponent fragment = new CRDrawboardGameComponent();
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDGJieBegin(RoomEvents.ChatItemEvent event) {
        Logger.debug(TAG, "onDGJieBegin#event.timu:" + event.content + ", event.time:" + event.index);
        if (isActivityAlive()) {
            // event.content is passed as the topic and event.index as the countdown seconds,
            // entering the painter view without checking the snapshot.
            changeToPainterStart(event.content, event.index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDGJieEnd(RoomEvents.VolumeEvent event) {
        Logger.debug(TAG, "onDGJieEnd");
        if (isActivityAlive()) {
            // The round end only stops the idle timer; the countdown is cancelled by the
            // result-mode methods.
            cancelIdleTimer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDGWSNTYInit(RoomEvents.LeaveEvent event) {
        Logger.debug(TAG, "onDGWSNTYInit");

        // Resets the board to intro mode; unlike most handlers here, this one runs without the
        // isActivityAlive check.
        changeToIntro();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDGWSNTYStart(RoomEvents.KickEvent event) {
        Logger.debug(TAG, "onDGWSNTYStart");
    }

    /**
     * 开始新的一局
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDGWSNTYJieBegin(RoomEvents.GiftEvent2 event) {
        Logger.debug(TAG, "onDGWSNTYJieBegin#event.tips:" + event.giftName + ", event.time:" + event.count);
        if (isActivityAlive()) {
            CRSnapshot snapshot = getCurrentSnapshot();
            if (snapshot != null) {
                // The painter is skipped here because onDGJieBegin sets up the painter view.
                // Seated players get the tips plus a countdown, and everyone else gets only the
                // tips.
                if (!snapshot.isPainter(getCurrentUserId())) {
                    if (snapshot.isPlayer(getCurrentUserId())) {
                        changeToPlayerStart(event.giftName, event.count);
                    } else {
                        changeToViewerStart(event.giftName);
                    }
                }
            }
        }
    }

    /**
     * 一局结束，画师需要展示公布画板，每个人都知道正确答案
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDGWSNTYJieEnd(RoomEvents.MessageEvent2 event) {
        Logger.debug(TAG, "onDGWSNTYJieEnd#event.timu:" + event.text);
        if (isActivityAlive()) {
            CRSnapshot snapshot = getCurrentSnapshot();
            if (snapshot != null) {
                // event.text becomes the answer shown as the title, and event.type is passed on as
                // the reason; a value of 1 makes either end method show the idle tip.
                long userId = getCurrentUserId();
                if (snapshot.getHuashi() == userId) {
                    // 画师
                    changeToPainterEnd(event.text, event.type);
                } else {
                    // 玩家或者非玩家
                    changeToPlayerOrViewerEnd(event.text, event.type);
                }
            }
        }
    }

    /**
     * 场景销毁
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDGWSNTYFinish(RoomEvents.ExitEvent event) {
        Logger.debug(TAG, "onDGWSNTYFinish");
        if (isActivityAlive()) {
            // Returns to intro first, then shows the final scores only when the snapshot holds a
            // non-empty score list.
            changeToIntro();
            // show result dialog
            CRSnapshot snapshot = getCurrentSnapshot();
            if (snapshot != null) {
                List<Score> scoreList = snapshot.getScore();
                if (!CollectionUtils.isEmpty(scoreList)) {
                    showResultDialog(scoreList);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, which covers more than the view lifetime that
        // begins in onCreateView.
        registerEventBus(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cr_drawboard_game, container, false);
        // Fills the drawboard field through the generated view binder; drawboard is null until
        // this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // Both callbacks point back to this component: the inner board reports strokes to
        // onStrokeStart, onDataChanged and onStrokeEnd, and the outer view reports button clicks.
        drawboard.getDgDrawboard().setDrawCallback(this);
        drawboard.setCallback(this);
        // 设置初始状态
        CRSnapshot snapshot = getCurrentSnapshot();
        if (snapshot != null) {
            // Applies the current snapshot once, so a component created mid-game shows the right
            // mode without waiting for a SnapshotEvent.
            updateWhenSnapshotChanged(snapshot);
        }
    }

    @Override
    public void onEndDrawClick() {
        // 用户准备放弃当前这局
        CRSnapshot snapshot = getCurrentSnapshot();
        long userId = getCurrentUserId();
        // Only the painter gets the confirm dialog; discardCurrentJie checks the snapshot again
        // when the user confirms.
        if (snapshot.isPainter(userId)) {
            getProgressDialog().showConfirm("您要结束本次作画吗？", "结束", "取消", new CommonDialog.ConfirmCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    discardCurrentJie();
                }
            });
        }
    }

    private void discardCurrentJie() {
        CRSnapshot snapshot = getCurrentSnapshot();
        long userId = getCurrentUserId();
        // Rechecked at confirm time: if the round has left status 2 while the dialog was open, no
        // discard request is sent.
        if (snapshot.isPainter(userId) && snapshot.getStatus() == 2) {
            subscriptions.add(CoreManager.get(ChatroomService.class).discardJie(snapshot.getBarid())
                    .observeOn(MainThreadScheduler.get()).subscribe(new Observer() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(TAG, "discardJie fail, e:" + e.getMessage());
                        }

                        @Override
                        public void onNext(Object obj) {
                            onResult((Boolean) obj);
                        }

                        private void onResult(Boolean aBoolean) {
                            Logger.debug(TAG, "discardJie success:" + aBoolean);
                            // A false result shows the failure toast, and only while the activity
                            // is alive; errors are only logged.
                            if (isActivityAlive() && !aBoolean) {
                                showToast("结束绘画失败");
                            }
                        }
                    }));
        }
    }

    @Override
    public void onStartClick() {
        CRSnapshot snapshot = getCurrentSnapshot();
        long userId = getCurrentUserId();
        // Only the owner can start, and only with at least two taken seats; for example, with one
        // seated user the toast is shown and no request is made.
        if (snapshot.getOwner() == userId) {
            if (snapshot.getTakedSeatCount() < 2) {
                showToast("少于2人不能开始游戏");
            } else {
                subscriptions.add(CoreManager.get(ChatroomService.class).startDrawGuess(snapshot.getBarid())
                        .observeOn(MainThreadScheduler.get()).subscribe(new Observer() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.error(TAG, "startDG fail, e:" + e.getMessage());
                            }

                            @Override
                            public void onNext(Object obj) {
                                onResult((Boolean) obj);
                            }

                            private void onResult(Boolean aBoolean) {
                                Logger.debug(TAG, "startDG success:" + aBoolean);
                                if (isActivityAlive() && !aBoolean) {
                                    showToast("开始游戏失败");
                                }
                            }
                        }));
            }
        }
    }

    @Override
    public void onAnswerClick() {
        CRSnapshot snapshot = getCurrentSnapshot();
        // 根据状态控制用户操作
        if (snapshot != null) {
            long userId = getCurrentUserId();
            // The input panel opens only for a player who is not the painter and has not yet
            // answered correctly.
            if (snapshot.isPlayer(userId) && !snapshot.isPainter(userId) && !snapshot.isAnserRight(userId)) {
                // 用户可以答题
                getRoomFragment().showInputPanel(null, "请输入答案", true);
            }
        }
    }

    @Override
    public void onCleanClick() {
        CRSnapshot snapshot = getCurrentSnapshot();
        long userId = getCurrentUserId();
        if (snapshot.isPainter(userId)) {
            getProgressDialog().showConfirm("您要清空画板吗？", "清空", "取消", new CommonDialog.ConfirmCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    final CRSnapshot snapshot1 = getCurrentSnapshot();
                    if (snapshot1 != null && snapshot1.isPainter(getCurrentUserId())) {
                        // The painter role is checked again because the snapshot may have changed
                        // while the dialog was open.
                        drawboard.getDgDrawboard().clearAll(true);
                    }
                }
            });
        }
    }

    @Override
    public void onTtGiftClick() {
        CRSnapshot snapshot = getCurrentSnapshot();
        long userId = getCurrentUserId();
        long huashi = snapshot.getHuashi();
        // Gifts need a painter id that is nonzero and differs from the current user. The current
        // user's info is fetched first because its nickname goes into the gift request.
        if (huashi != 0L && huashi != userId) {
            final long drawerId = huashi;
            final long barId = snapshot.getBarid();
            CoreManager.get(UserRepository.class).fetchUserInfo(userId, true, false, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    // exchangeGold gets the sender's nickname, plus the painter id and bar id
                    // captured before the async fetch, so later snapshot changes do not alter the
                    // recipient.
                    subscriptions.add(CoreManager.get(GiftService.class).exchangeGold(
                            userInfo.getNickName(),
                            drawerId,
                            barId)
                            .observeOn(MainThreadScheduler.get()).subscribe(new Observer() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (isActivityAlive()) {
                                        String tip = "赠送礼物失败";
                                        // A PMError with a non-empty message replaces the default
                                        // toast text with its own message; any other error keeps
                                        // the generic text.
                                        if (e instanceof PMError) {
                                            PMError err = (PMError) e;
                                            if (!CollectionUtils.isEmpty(err.getMessage())) {
                                                tip = err.getMessage();
                                            }
                                        }
                                        showToast(tip);
                                    }
                                }

                                @Override
                                public void onNext(Object obj) {
                                    // onNext carries a Boolean; false shows the generic failure
                                    // toast.
                                    onResult((Boolean) obj);
                                }

                                private void onResult(Boolean aBoolean) {
                                    if (isActivityAlive() && !aBoolean) {
                                        showToast("赠送礼物失败");
                                    }
                                }
                            }));
                }

                @Override
                public void onFailure(int code, String message) {
                    if (isActivityAlive()) {
                        // A failed user-info fetch ends the flow with the same toast, and no gift
                        // request is made.
                        showToast("赠送礼物失败");
                    }
                }
            });
        }
    }

    @Override
    public void onJdGiftClick() {
        CRSnapshot snapshot = getCurrentSnapshot();
        long userId = getCurrentUserId();
        long huashi = snapshot.getHuashi();
        // Same checks and flow as onTtGiftClick, but the request goes through sendDiamond.
        if (huashi != 0L && huashi != userId) {
            final long drawerId = huashi;
            final long barId = snapshot.getBarid();
            CoreManager.get(UserRepository.class).fetchUserInfo(userId, true, false, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    subscriptions.add(CoreManager.get(GiftService.class).sendDiamond(
                            userInfo.getNickName(),
                            drawerId,
                            barId
                    ).observeOn(MainThreadScheduler.get()).subscribe(new Observer() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isActivityAlive()) {
                                String tip = "赠送礼物失败";
                                if (e instanceof PMError) {
                                    PMError err = (PMError) e;
                                    if (!CollectionUtils.isEmpty(err.getMessage())) {
                                        tip = err.getMessage();
                                    }
                                }
                                showToast(tip);
                            }
                        }

                        @Override
                        public void onNext(Object obj) {
                            onResult((Boolean) obj);
                        }

                        private void onResult(Boolean aBoolean) {
                            if (isActivityAlive() && !aBoolean) {
                                showToast("赠送礼物失败");
                            }
                        }
                    }));
                }

                @Override
                public void onFailure(int code, String message) {
                    if (isActivityAlive()) {
                        showToast("赠送礼物失败");
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Event delivery stops first, then both view callbacks are cleared so the views no longer
        // call into this component, and super.onDestroy runs last.
        unregisterEventBus(this);
        drawboard.getDgDrawboard().setDrawCallback(null);
        drawboard.setCallback(null);
        super.onDestroy();
    }

    @Override
    public void onStrokeStart() {
        Logger.debug(TAG, "onDrawStart");
    }

    @Override
    public void onDataChanged(final DrawBoardView.DrawData data) {
        if (isActivityAlive()) {
            // 用户操作画板，当前闲置时长被清0
            cancelIdleTimer();

            // 画师
            final CRSnapshot snapshot = getCurrentSnapshot();
            // Only the painter's changes are sent; other users' boards are filled by
            // onSayDrawboard.
            if (snapshot.getHuashi() == getCurrentUserId()) {
                // 发送画板命令到im
                String content = data.toCanvas().toJsonObject().toString();
                // For example, 10241 characters exceeds 10240, so the toast is shown and nothing
                // is sent, while exactly 10240 characters still goes out.
                if (content.length() > MAX_DATA_LENGTH) {
                    showToast("画板已经满了，建议清空之后继续。");
                    return;
                }
                Logger.debug(TAG, "onDrawSample#point.size:" + data.countPoints()
                        + ", data.len:" + content.length()
                        + ", data:" + content);
                // The send result is only logged; the UI does not change on success or failure.
                subscriptions.add(CoreManager.get(ChatroomService.class).drawGuessCanvasDraw(getRoomId(), content)
                        .subscribe(new Observer() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isActivityAlive()) {
                                    Logger.error(TAG, "canvasDraw#e:" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(Object obj) {
                                onResult((Boolean) obj);
                            }

                            private void onResult(Boolean aBoolean) {
                                if (isActivityAlive()) {
                                    Logger.debug(TAG, "canvasDraw#e:aBoolean:" + aBoolean);
                                }
                            }
                        }));
            }
        }
    }

    @Override
    public void onStrokeEnd() {
        Logger.debug(TAG, "onDrawStop");
    }

    // 分发状态变更
    private void updateWhenSnapshotChanged(CRSnapshot snapshot) {
        Logger.debug(TAG, "updateWhenSSCHange#stage:" + snapshot.getStage() + ", status:" + snapshot.getStatus());
        // Statuses other than 0, 2, 3 and 4 leave the board unchanged.
        switch (snapshot.getStatus()) {
            case 0:
                // 准备阶段--刷新画板界面
                if (drawboard.getMode() != DrawGuessView.Mode.INTRO) {
                    changeToIntro();
                }
                break;
            case 2:
                // 作画阶段--根据立场刷新画板界面
                if (drawboard.getMode() != DrawGuessView.Mode.PAINTER_DRAWING) {
                    if (snapshot.isPainter(getCurrentUserId())) {
                        // 画师
                        changeToPainterStart(snapshot.getTimu(), snapshot.getTimer());
                    } else if (snapshot.isPlayer(getCurrentUserId())) {
                        // 玩家
                        if (drawboard.getMode() != DrawGuessView.Mode.PLAYER_BROWSERING) {
                            // Players who are already browsing are left alone, so their board and
                            // countdown keep running.
                            changeToPlayerStart(snapshot.getTips(), snapshot.getTimer());
                        }
                    } else {
                        // 非玩家
                        changeToViewerStart(snapshot.getTips());
                    }
                }
                break;
            case 3:
                // 结果阶段--公布答案，停止绘画，reason=1时展示超时提示
                long userId = getCurrentUserId();
                boolean isPainter = snapshot.isPainter(userId);
                boolean isPlayer = snapshot.isPlayer(userId);

                // In status 3 only painters and players are switched; a user who is neither keeps
                // the current board.
                if (isPainter) {
                    if (drawboard.getMode() != DrawGuessView.Mode.PAINTER_RESULT) {
                        changeToPainterEnd(snapshot.getTimu(), snapshot.getReason());
                    }
                } else if (isPlayer) {
                    // 玩家
                    if (drawboard.getMode() != DrawGuessView.Mode.VIEWER_RESULT) {
                        changeToPlayerOrViewerEnd(snapshot.getTimu(), snapshot.getReason());
                    }
                }
                break;
            case 4:
                // 结束阶段--恢复默认
                if (drawboard.getMode() != DrawGuessView.Mode.INTRO) {
                    changeToIntro();
                }
                break;
        }
    }

    private void showResultDialog(List<Score> scoreList) {
        // An already visible result dialog is removed first so that the new one replaces it.
        if (isResultFragmentShowing()) {
            removeResultFragment();
        }
        // Sorted on a copy by Score's natural order, so the snapshot's own list keeps its order.
        ArrayList<Score> data = new ArrayList<>(scoreList);
        Collections.sort(data);
        DrawguessResultDialogFragment fragment = DrawguessResultDialogFragment.newInstance(data);
        fragment.show(getChildFragmentManager(), "result");
    }

    private void removeResultFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("result");
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal run even after the fragment state has been
            // saved, at the cost that the removal may not be restored.
            getChildFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    private boolean isResultFragmentShowing() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("result");
        // A fragment that is added but not visible counts as not showing, so showResultDialog
        // leaves it in place.
        boolean rs = fragment != null && fragment.isAdded() && fragment.isVisible();
        return rs;
    }

    /**
     * 状态改变为准备状态
     */
    private void changeToIntro() {
        Logger.debug(TAG, "changeToIntro");

        // The mode is set before the owner check. Only the owner sees the op button, with the
        // owner_start text, while everyone else has the whole op area hidden.
        drawboard.setMode(DrawGuessView.Mode.INTRO);
        CRSnapshot snapshot = getCurrentSnapshot();
        if (snapshot != null && snapshot.getOwner() == getCurrentUserId()) {
            // room owner
            drawboard.getDgCrOp().setText(getString(R.string.owner_start));
            ViewUtils.setVisibility(drawboard.getDgCrOp(), View.VISIBLE);
            ViewUtils.setVisibility(drawboard.getDgCrParent(), View.VISIBLE);
        } else {
            ViewUtils.setVisibility(drawboard.getDgCrParent(), View.GONE);
        }
        ViewUtils.setVisibility(drawboard.getDgNotdrawTips(), View.GONE);
    }

    /**
     * 画师视角--绘画
     *
     * @param timu
     * @param timer
     */
    private void changeToPainterStart(String timu, int timer) {
        Logger.debug(TAG, "changeToPainterJieStart#timu:" + timu + ", timer:" + timer);

        drawboard.setMode(DrawGuessView.Mode.PAINTER_DRAWING);
        // The painter view is the only one that sets board mode 0; every other mode method sets 1.
        drawboard.getDgDrawboard().setDrawboardMode(0);
        ViewUtils.setVisibility(drawboard.getDgNotdrawTips(), View.GONE);
        // The board is wiped at round start so the last round's strokes do not remain.
        drawboard.getDgDrawboard().clearAll(false);
        // 题目
        drawboard.getDgTitle().setText(timu);
        // Both timers start together; the idle timer fires after 10 seconds unless onDataChanged
        // or the round end cancels it first.
        startDrawTimer(timer);
        startIdleTimer();
        showToast("轮到你开始做画了");
    }

    /**
     * 玩家视角--猜题
     *
     * @param tips
     */
    private void changeToPlayerStart(String tips, int timer) {
        Logger.debug(TAG, "changeToPlayerJieStart#tips:" + tips + ", timer:" + timer);

        drawboard.setMode(DrawGuessView.Mode.PLAYER_BROWSERING);
        drawboard.getDgDrawboard().setDrawboardMode(1);
        ViewUtils.setVisibility(drawboard.getDgNotdrawTips(), View.GONE);
        // Players get a cleared board and a countdown, whereas changeToViewerStart does neither
        // and keeps the board as it is.
        drawboard.getDgDrawboard().clearAll(false);
        drawboard.getDgTips().setText(tips);
        startDrawTimer(timer);
    }

    /**
     * 非玩家视角--等待结果
     *
     * @param tips
     */
    private void changeToViewerStart(String tips) {
        Logger.debug(TAG, "changeToViewerJieStart#tips:" + tips);

        // Viewers only switch mode and tips; no timer starts, so updateCountdown would not change
        // the op text for them anyway.
        drawboard.setMode(DrawGuessView.Mode.VIEWER_BROWSERING);
        drawboard.getDgDrawboard().setDrawboardMode(1);
        ViewUtils.setVisibility(drawboard.getDgNotdrawTips(), View.GONE);
        drawboard.getDgTips().setText(tips);
    }

    /**
     * 画师等待下一局开始
     *
     * @param timu
     */
    private void changeToPainterEnd(String timu, int reason) {
        Logger.debug(TAG, "changeToPainterJieEnd#timu:" + timu);

        drawboard.setMode(DrawGuessView.Mode.PAINTER_RESULT);

        // A reason of 1 shows the sleeping-painter tip; any other value hides it.
        if (reason == 1) {
            ViewUtils.setVisibility(drawboard.getDgNotdrawTips(), View.VISIBLE);
            drawboard.getDgNotdrawTips().setText("画师好像睡着了zzzz");
        } else {
            ViewUtils.setVisibility(drawboard.getDgNotdrawTips(), View.GONE);
        }
        drawboard.getDgDrawboard().setDrawboardMode(1);
        drawboard.getDgTitle().setText(timu);
        // Cancelling the countdown stops further updateCountdown ticks from rewriting the op
        // button during result mode.
        cancelDrawTimer();
    }

    /**
     * 玩家或者非玩家--等待下一局开始
     *
     * @param timu
     */
    private void changeToPlayerOrViewerEnd(String timu, int reason) {
        Logger.debug(TAG, "changeToPlayerOrViewerJieEnd#timu:" + timu);

        // Players and viewers share VIEWER_RESULT mode, which the nickname callback below checks
        // before writing.
        drawboard.setMode(DrawGuessView.Mode.VIEWER_RESULT);
        drawboard.getDgDrawboard().setDrawboardMode(1);
        if (reason == 1) {
            ViewUtils.setVisibility(drawboard.getDgNotdrawTips(), View.VISIBLE);
            drawboard.getDgNotdrawTips().setText("画师好像睡着了zzzz");
        } else {
            ViewUtils.setVisibility(drawboard.getDgNotdrawTips(), View.GONE);
        }
        drawboard.getDgTitle().setText(timu);
        cancelDrawTimer();

        CRSnapshot snapshot = getCurrentSnapshot();
        // A nonzero painter id triggers an async fetch of the painter's nickname for the credit
        // line under the board.
        if (snapshot != null && snapshot.getHuashi() != 0L) {
            CoreManager.get(UserRepository.class).fetchUserInfo(snapshot.getHuashi(), true, false,
                    new ResultCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            // The mode check drops a late reply if the board has left
                            // VIEWER_RESULT before the fetch completed, for example after a new
                            // round began.
                            if (isActivityAlive()
                                    && drawboard.getMode() == DrawGuessView.Mode.VIEWER_RESULT) {
                                // The nickname is shortened through StringUtils.truncate with
                                // limit 5 and suffix "...".
                                drawboard.getDgShifuWorks().setText("画师 "
                                        + StringUtils.truncate(userInfo.getNickName(), 5, "...") + " 作品");
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {

                        }
                    });
        }
    }

    private void startDrawTimer(int timer) {
        Logger.debug(TAG, "startDrawTimer#timer:" + timer);
        // 当前计时销毁掉
        if (drawTimerSubscription != null && !drawTimerSubscription.isUnsubscribed()) {
            drawTimerSubscription.unsubscribe();
            drawTimerSubscription = null;
        }
        // 当前画师计时--题目
        drawTimerSubscription = TimeUtils
                .createCountdown(timer)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        Logger.debug(TAG, "开始计时");
                    }
                })
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "计时结束");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer second) {
                        // Each value emitted by createCountdown is handed to updateCountdown as
                        // the second count.
                        onTick(second);
                    }

                    private void onTick(Integer second) {
                        updateCountdown(second);
                    }
                });

        // The subscription is also added to the shared subscriptions, so it is tracked there as
        // well as in drawTimerSubscription.
        subscriptions.add(drawTimerSubscription);
    }

    private void cancelDrawTimer() {
        if (drawTimerSubscription != null && !drawTimerSubscription.isUnsubscribed()) {
            drawTimerSubscription.unsubscribe();
            drawTimerSubscription = null;
        }
    }

    private void updateCountdown(int second) {
        // Only values of 10 or less change the text. For example, at 7 the painter sees the
        // painter_discard_draw text followed by (7), a player sees player_answer followed by (7),
        // and other users see no change.
        if (second <= 10) {
            // update op text
            CRSnapshot snapshot = getCurrentSnapshot();
            if (snapshot != null) {
                if (snapshot.isPainter(getCurrentUserId())) {
                    // 画师
                    drawboard.getDgCrOp().setText(getString(R.string.painter_discard_draw) + "(" + second + ")");
                } else if (snapshot.isPlayer(getCurrentUserId())) {
                    // 玩家
                    drawboard.getDgCrOp().setText(getString(R.string.player_answer) + "(" + second + ")");
                }
            }
        }
    }

    /**
     * 画师挂机
     */
    private void startIdleTimer() {
        if (idleTimerSubscription != null && !idleTimerSubscription.isUnsubscribed()) {
            idleTimerSubscription.unsubscribe();
            idleTimerSubscription = null;
        }
        // The timer fires once after 10 seconds; observeOn moves delivery to the main thread
        // before onIdleTimerFired runs.
        idleTimerSubscription = Observable.timer(10L, TimeUnit.SECONDS)
                .observeOn(MainThreadScheduler.get()).subscribe(this::onIdleTimerFired);
        subscriptions.add(idleTimerSubscription);
    }

    private void onIdleTimerFired(Long aLong) {
        // The emitted Long is ignored; only the fact that the timer fired matters.
        onPainterIdleTimeout();
    }

    private void cancelIdleTimer() {
        // Unsubscribing a subscription that has already finished has no effect in RxJava, so no
        // isUnsubscribed check is needed here.
        if (idleTimerSubscription != null) {
            idleTimerSubscription.unsubscribe();
            idleTimerSubscription = null;
        }
    }

    /**
     * 画师长时间挂机之后触发
     */
    private void onPainterIdleTimeout() {
        Logger.debug(TAG, "检测到规定时间，画师没有作画");
    }
}
