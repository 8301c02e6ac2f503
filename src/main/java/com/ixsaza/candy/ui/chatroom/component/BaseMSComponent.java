/*
 * Keeps a chat room's mic-seat views in step with the room and handles taps on them. Room events
 * arrive through the event bus on the main thread. Each one redraws MicSeatView entries from the
 * seats in the current snapshot, starts or stops speaking ripples from voice volume and music
 * events, or draws emotions. Tapping a seat opens an action sheet, and every button routes through
 * one listener keyed by ButtomItemTag ordinals, which then calls ChatroomService or UserRepository
 * and reports failures as toasts. Subclasses build the content view, and micSeatViews must hold
 * views under seat numbers, because every index check compares against its size.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;
import com.ixsaza.candy.model.emotion.EmotionInfo;
import com.ixsaza.candy.model.emotion.EmotionService;
import com.ixsaza.candy.model.emotion.MusicInfo;
import com.ixsaza.candy.model.user.UserIdsHolder;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserInfoRepository;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.chatroom.view.MicSeatView;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import com.ixsaza.candy.ui.common.widget.dialog.DialogButton;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;

import app.callback.ResultCallback;
import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;
import app.di.CoreManager;
import app.navigation.Navigator;
import log.Logger;
import scheduler.MainThreadScheduler;
import tuple.Tuples;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public abstract class BaseMSComponent extends CRBaseComponent {
    private static final String TAG10 = BaseMSComponent.class.getSimpleName();

    /**
     * Request code for the user-picker screen opened by BAO_ON_MIC; onActivityResult acts only on
     * results carrying this code.
     */
    private static final int REQUEST_SELECT_USER = 0x1001;

    /**
     * Created in onCreate. loadUserInfos fills it, updateMicSeatView reads avatar and nickname
     * from it, and kickOutUser reads it to skip a network fetch.
     */
    protected UserInfoRepository userInfoCache;

    /**
     * Not assigned in this class. isValidIndex accepts 0 to size-1, so seat views must be stored
     * under contiguous keys starting at 0 for every seat number to be reachable.
     */
    protected SparseArray<MicSeatView> micSeatViews;

    /**
     * Separate Seat copy of the empty seat chosen for BAO_ON_MIC, kept while the picker screen is
     * open so the result knows which seat to fill. It is cleared on cancel or after a take request
     * is sent, and kept when the seat turns out to be taken.
     */
    private Seat pendingBaoSeat;

    /**
     * The ordinal is the button id given to DialogButton and turned back by values()[button] in
     * buttomItemListener, so every sheet must build its ids from this enum.
     */
    private enum ButtomItemTag {
        SEND_GIFT,
        SHOW_USER_INFO,
        DISMISS_FORBIT_MIC, FORBIT_MIC, SET_KICKOUT_SEAT, KICKOUT_ROOM,
        OFF_MIC, SELF_USERINFO, BAO_ON_MIC, LOCK_SEAT, UNLOCK_SEAT, MOVE_TO_SEAT,
        FOLLOW,
    }

    /**
     * Redraws all seats from a full snapshot, but only when the snapshot's seat count equals the
     * number of seat views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSSChangedEvent(RoomEvents.SnapshotEvent event) {
        Logger.d(TAG10, "onSnapshotChange#roomId:" + event.roomId + ", snapshot:" + event.snapshot);

        if (!isActivityAlive()) {
            return;
        }

        // Example: a snapshot with 8 seats against 9 views is ignored here, although
        // updateMicSeatViews itself would accept any list no longer than the view count.
        int num = event.snapshot.getSeats().size();
        if (num == micSeatViews.size()) {
            updateMicSeatViews(event.snapshot.getSeats());
        }
    }

    /**
     * A seat-list event may carry only some seats. They go straight to updateMicSeatViews, which
     * redraws just the views whose numbers appear in the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMSChangedEvent(RoomEvents.SeatListEvent event) {
        Logger.d(TAG10, "onNtyMicSeatChange#roomId:" + event.roomId + ", seats.size:" + event.seats.size());

        if (!isActivityAlive()) {
            return;
        }

        updateMicSeatViews(event.seats);
    }

    /**
     * The event's own fields are only logged. The inherited getCurrentSnapshot is read again and
     * every seat is redrawn from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDGWSNTYStart(RoomEvents.KickEvent event) {
        Logger.d(TAG10, "onDGWSNTYStart");

        if (!isActivityAlive()) {
            return;
        }

        CRSnapshot crSnapshot = getCurrentSnapshot();
        if (crSnapshot != null) {
            updateMicSeatViews(crSnapshot.getSeats());
        }
    }

    /**
     * Same redraw as onDGWSNTYStart. The gift name and count are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDGWSNTYJieBegin(RoomEvents.GiftEvent2 event) {
        Logger.d(TAG10, "onDGWSNTYJieBegin#event.tips:" + event.giftName + ", event.time:" + event.count);

        if (!isActivityAlive()) {
            return;
        }

        CRSnapshot crSnapshot = getCurrentSnapshot();
        if (crSnapshot != null) {
            updateMicSeatViews(crSnapshot.getSeats());
        }
    }

    /**
     * Same redraw as onDGWSNTYStart. The exit event carries nothing that is used beyond logging.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDGWSNTYFinish(RoomEvents.ExitEvent event) {
        Logger.d(TAG10, "onDGWSNTYFinish");

        if (!isActivityAlive()) {
            return;
        }

        CRSnapshot crSnapshot = getCurrentSnapshot();
        if (crSnapshot != null) {
            updateMicSeatViews(crSnapshot.getSeats());
        }
    }

    /**
     * Takes seatIndex as the music id and seatUserId as the sender. A sender of 0 or the current
     * user is filtered out; any other sender's seat gets a ripple for the length of the music.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(RoomEvents.SeatEvent event) {
        Logger.d(TAG10, "onMusicEvent#event#event.musicId:" + event.seatIndex + ", event.fromid:" + event.seatUserId);

        Observable.just(event.seatUserId)
                .filter(this::isValidUserId)
                .subscribeOn(MainThreadScheduler.get())
                .observeOn(MainThreadScheduler.get())
                .subscribe(fromId -> playMusic(event, fromId));
    }

    /**
     * Returns a boxed Boolean so it can serve as the Rx filter. Rejects 0 and the id from
     * getCurrentUserId, so the local user's own music never starts a ripple through this path.
     */
    private Boolean isValidUserId(Long aLong) {
        return aLong != 0 && aLong != getCurrentUserId();
    }

    /**
     * Acts only when EmotionService knows the music id. It schedules the stop first and then
     * starts the ripple. Example: a duration of 3000 fires stopMicSeatAnimation 3 s later on the
     * main thread. The timer goes into the shared subscriptions so it can be released with them.
     */
    private void playMusic(RoomEvents.SeatEvent event, Long fromId) {
        MusicInfo musicInfo = CoreManager.get(EmotionService.class).getMusicInfo(event.seatIndex);
        if (musicInfo != null) {
            Subscription timer = Observable.timer(musicInfo.getDuration(), TimeUnit.MILLISECONDS)
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(aLong -> stopMicSeatAnimation(event, aLong));
            subscriptions.add(timer);

            updateSpeakingStateFromUserId(fromId);
        }
    }

    /**
     * Looks the seat view up again by the event's user id when the timer fires. If that user has
     * left every seat by then, no view is found and nothing is stopped.
     */
    private void stopMicSeatAnimation(RoomEvents.SeatEvent event, Long fromId) {
        MicSeatView v = findMicSeatViewByUserId(event.seatUserId);
        if (v != null) {
            v.stopRipple();
        }
    }

    /**
     * Starts a ripple for each speaker whose volume is above 10 and whose uid is non-zero. The
     * Agora uid is matched directly against seat user ids, so a ripple appears only where the
     * voice uid equals the app user id. Speakers at or below the threshold are not stopped here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioVolumeIndication(RoomEvents.VolumeInfoEvent event) {
        Logger.d(TAG10, "onAudioVolumeIndication#speakers.size:" + (event.volumes == null ? 0 : event.volumes.length) + ", totalVolume:" + event.totalVolume);

        if (!isActivityAlive() || event.volumes == null) {
            return;
        }

        Observable.from(event.volumes)
                .filter(BaseMSComponent::isSpeaking)
                .map(BaseMSComponent::toUid)
                .filter(BaseMSComponent::isNonZero)
                .subscribeOn(MainThreadScheduler.get())
                .observeOn(MainThreadScheduler.get())
                .subscribe(this::updateSpeakingState);

    }

    /**
     * Volume must be strictly above 10: 11 counts as speaking, 10 does not.
     */
    private static Boolean isSpeaking(IRtcEngineEventHandler.AudioVolumeInfo volumeInfo) {
        Logger.d(TAG10, "onAudioVolumeIndication:uid:" + volumeInfo.uid + ", volume:" + volumeInfo.volume);
        return volumeInfo != null && volumeInfo.volume > 10;
    }

    /**
     * Widens the int uid to long so it can be compared with the long user ids used by seats.
     */
    private static Long toUid(IRtcEngineEventHandler.AudioVolumeInfo volumeInfo) {
        return (long) volumeInfo.uid;
    }

    private static Boolean isNonZero(Long userId) {
        return userId != 0;
    }

    /**
     * Method-reference target for the volume stream; it forwards to updateSpeakingStateFromUserId.
     */
    private void updateSpeakingState(Long userId) {
        updateSpeakingStateFromUserId(userId);
    }

    /**
     * Only shows a toast telling the user they were removed from the seat. No seat view is redrawn
     * by this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickoutSeatEvent(RoomEvents.ExpireEvent event) {
        if (!isActivityAlive()) {
            return;
        }

        showToast("您已被房主抱下麦");
    }

    /**
     * The event's fields are passed by position: roomId3 becomes the user id used to find the seat
     * view, userId the second argument, mode the emotion id, status the type and flags the result
     * index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmotionEvent(RoomEvents.RoomUpdateEvent event) {
        if (!isActivityAlive()) {
            return;
        }

        handleNtyEmotion(event.roomId3, event.userId, event.mode, event.status, event.flags);
    }

    /**
     * The cache is created before the bus is registered, so any event delivered right after
     * registration already finds it.
     */
    @Override
    public void onCreate(@Nullable Bundle arguments) {
        super.onCreate(arguments);
        userInfoCache = new UserInfoRepository();

        registerEventBus(this);
    }

    /**
     * Template method: the subclass inflates the layout, then binds it. Everything bindContentView
     * sets up is ready before the view goes back to the host.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle arguments) {
        View contentView = createContentView(inflater, container, arguments);
        bindContentView(contentView);

        return contentView;
    }

    /**
     * Unregisters before the parent tears down, so no event handler runs against a component that
     * is being destroyed.
     */
    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Subclass hook that inflates and returns the component's root view; its result is passed
     * straight to bindContentView.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle arguments);

    protected abstract void bindContentView(View contentView);

    /**
     * Returns null for an index outside 0 to size-1 or when there are no views. SparseArray.get
     * also returns null for an in-range key that was never put.
     */
    protected MicSeatView getMicSeatView(int index) {
        if (!isValidIndex(index)) {
            return null;
        }

        return micSeatViews.get(index);
    }

    /**
     * Two-step lookup. It finds the first seat in the live snapshot whose isUserUsed matches
     * userId, takes that seat's number, and returns the view stored under it. Example: user 42 on
     * seat 3 with 9 views gives micSeatViews.get(3). It returns null when there are no views, no
     * seats, no match, or the number is out of range.
     */
    public MicSeatView findMicSeatViewByUserId(final long userId) {
        //check seat index first
        int seatIndex;
        if (CollectionUtils.isEmpty(micSeatViews)) {
            return null;
        } else {
            List<Seat> seats = getSeats();
            if (CollectionUtils.isEmpty(seats)) {
                return null;
            }

            // -1 marks "no match". isValidIndex rejects negatives, so it can never select a view.
            seatIndex = -1;
            for (Seat chk : seats) {
                boolean userIdMatch = chk.isUserUsed(userId);
                if (userIdMatch) {
                    seatIndex = chk.getNum();
                    break;
                }
            }
        }

        return seatIndex == -1 ? null : getMicSeatView(seatIndex);
    }

    /**
     * @return 所有者对应的麦位View
     */
    protected MicSeatView getOwnerMicSeatView() {
        // Null when the app is not in a room or the owner holds no seat.
        CRSnapshot crSnapshot = getRoomSnapshot();
        if (crSnapshot == null) {
            return null;
        }

        MicSeatView v = findMicSeatViewByUserId(crSnapshot.getOwner());
        return v;
    }

    /**
     * @return 我对应的麦位View
     */
    protected MicSeatView getMyMicSeatView() {
        // Uses the AccountService user id, not getCurrentUserId as isValidUserId does.
        MicSeatView v = findMicSeatViewByUserId(CoreManager.get(AccountService.class).getUserId());
        return v;
    }

    /**
     * Null when the app is not in a room. Otherwise the snapshot's own search result is returned,
     * which may also be null.
     */
    protected Seat findSeatByUserId(long userId) {
        CRSnapshot crSnapshot = getRoomSnapshot();
        if (crSnapshot == null) {
            return null;
        }
        return crSnapshot.findSeatByUserId(userId);
    }

    protected Seat findSeatByIndex(int index) {
        CRSnapshot crSnapshot = getRoomSnapshot();
        if (crSnapshot == null) {
            return null;
        }
        return crSnapshot.findSeatByIndex(index);
    }

    /**
     * Reads the current room from ChatroomService on every call instead of keeping a copy, so each
     * caller sees the latest snapshot. Null when the app is not in a room.
     */
    protected CRSnapshot getRoomSnapshot() {
        CRRoom currentRoom = CoreManager.get(ChatroomService.class).getCurrentRoom();
        if (currentRoom == null) {
            return null;
        }
        return currentRoom.getSnapshot();
    }

    protected List<Seat> getSeats() {
        CRSnapshot crSnapshot = getRoomSnapshot();
        if (crSnapshot == null) {
            return null;
        }
        return crSnapshot.getSeats();
    }

    /**
     * Does nothing for an empty list or a list longer than the view count. Example: 9 views and
     * the seat list {1, 5} redraws only views 1 and 5. Seats whose number has no view are logged
     * and skipped.
     */
    public void updateMicSeatViews(List<Seat> seats) {
        if (CollectionUtils.isEmpty(seats) || seats.size() > micSeatViews.size()) {
            return;
        }

        // The fetch runs in the background. The loop below draws with whatever is cached now, and
        // loadUserInfos redraws the affected seats again once the data arrives.
        if (needsUserInfo(seats)) {
            loadUserInfos(seats);
        }

        for (Seat seat : seats) {
            MicSeatView view = getMicSeatView(seat.getNum());
            if (view == null) {
                Logger.w(TAG10, "updateMicSeatViews# but can not find view, seat index " + seat.getNum());
                continue;
            }

            Logger.d(TAG10, "updateMicSeatViews#seat.num:" + seat.getNum() + ", view:" + view);

            updateMicSeatView(view, seat);
        }
    }

    /**
     * Draws one seat from the live snapshot and the cached user info. Nickname and avatar are null
     * when no info is cached yet. The name is flagged when the seated user is the room owner. Game
     * icons change only in the draw-guess and default stages; any other stage leaves them as they
     * were.
     */
    private void updateMicSeatView(MicSeatView v, Seat seat) {
        Logger.d(TAG10, "updateMicSeatView#seat:" + seat);

        CRSnapshot crSnapshot = getRoomSnapshot();
        if (crSnapshot == null) {
            return;
        }

        UserInfo uIF = userInfoCache.getFirstUser(seat);
        String portraitUrl = uIF != null ? uIF.getFitAvater(7) : null;
        String nickName = uIF != null ? uIF.getNickName() : null;

        boolean taked = seat.isTaked();
        // The taked check comes first so the user's id is compared only when the seat is occupied.
        boolean master = taked && (crSnapshot.getOwner() == seat.getUser().getUserid());
        boolean playingDrawGuess = crSnapshot.isPlayingDrawGuess();

        v.setForbitMicVisible(seat.isForbitMic());
        v.clearEmotion(taked);
        v.updateAvatar(playingDrawGuess, seat.isTaked(), seat.isLocked(), portraitUrl);

        v.setNameText(master, nickName);

        // In the draw-guess stage, the seat of the user whose id comes from getHuashi shows the
        // game-state mark. Other occupied seats show the answer icon only when their user isRight
        // and the game is playing. Empty seats clear both marks.
        if (crSnapshot.isStageDrawguess()) {
            if (taked) {
                if (seat.isUserUsed(crSnapshot.getHuashi())) {
                    v.setGameStateVisible(true);

                } else {
                    boolean guessing = seat.getUser().isRight() && crSnapshot.isPlayingDrawGuess();
                    v.showAnswerIcon(guessing);
                }

            } else {
                v.showAnswerIcon(false);
                v.setGameStateVisible(false);
            }
        } else if (crSnapshot.isStageDefault()) {
            v.showAnswerIcon(false);
            v.setGameStateVisible(false);
        }
    }

    /**
     * Picks the action for a tap. On an empty seat, the owner gets the seat menu, while other
     * users see the locked toast or try to take the seat. On an occupied seat, tapping oneself
     * opens an own-seat sheet, the owner tapping another user gets the management sheet with that
     * user's current mic-ban state, and everyone else gets the user sheet with their follow state.
     */
    protected void onSeatClicked(MicSeatView v, Seat chatSeat) {
        if (v == null || chatSeat == null) {
            return;
        }

        boolean operable = isOwner();
        if (!chatSeat.isTaked()) {
            if (operable) {
                showSeatMenu(chatSeat);
            } else {
                if (chatSeat.isLocked()) {
                    showToast("此座位已封闭");
                } else {
                    takeSeat(chatSeat.getNum());
                }
            }

        } else {
            // Fetched once here and used only on the non-owner path, to read whether the tapped
            // user is already followed.
            UserRepository userRepo = CoreManager.get(UserRepository.class);
            if (operable) {
                // When isSelf holds for the seated user, the own-seat menu is shown instead
                // of the per-user menu.
                if (CoreManager.get(AccountService.class).isSelf(chatSeat.getTakedUser())) {
                    showSeatOwnerMenuAlt();
                } else {
                    showForbitMicMenu(chatSeat.getUser().isForbitMic(), chatSeat.getTakedUser());
                }
            } else {
                if (CoreManager.get(AccountService.class).isSelf(chatSeat.getTakedUser())) {
                    showSeatOwnerMenu();
                } else {
                    showUserMenu(userRepo.isFollowing(chatSeat.getTakedUser()), chatSeat.getTakedUser());
                }
            }
        }
    }

    /**
     * Handles only the picker launched by BAO_ON_MIC. On RESULT_OK, the chosen UserInfo is read
     * from the "extra_selected_userinfo" extra, passed to checkNotNull and used to fill the
     * pending seat. Any other result clears pendingBaoSeat, so a later pick cannot fill a seat
     * chosen earlier.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG10, "onActivityResult#requestCode:" + requestCode + ", resultCode:" + resultCode);

        if (requestCode == REQUEST_SELECT_USER) {
            if (resultCode == Activity.RESULT_OK) {
                UserInfo userInfo = data.getParcelableExtra("extra_selected_userinfo");
                Preconditions.checkNotNull(userInfo);
                handleBaoOnMic(userInfo);
            } else {
                pendingBaoSeat = null;
            }
        }
    }

    /**
     * The index is checked against the number of seat views, not against the snapshot, before any
     * request is sent.
     */
    protected void takeSeat(int index) {
        if (!isValidIndex(index)) {
            Logger.d(TAG10, "takeSeat# but index " + index + " not valid");
            return;
        }

        // Sends takeSeat for the current account's user with the chosen seat index. A false
        // result and an error both show the same toast.
        CoreManager.get(ChatroomService.class).takeSeat(CoreManager.get(AccountService.class).getUserId(), index)
                .observeOn(MainThreadScheduler.get())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.d(TAG10, "takeSeat#onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG10, "takeSeat return fail, error:" + e.getMessage());
                        showToast("上麦出现异常,请稍后再试!");
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.d(TAG10, "takeSeat#onNext# return fail, success:" + aBoolean);

                        // The result may arrive after the activity has gone, so the toast is
                        // skipped then.
                        if (!isActivityAlive()) {
                            return;
                        }

                        if (!aBoolean) {
                            showToast("上麦出现异常,请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Asks ChatroomService to take the current account's user off their seat. An error and a false
     * result show the same toast, and only while the activity is alive.
     */
    protected void offMic() {
        CoreManager.get(ChatroomService.class).offSeat(CoreManager.get(AccountService.class).getUserId())
                .observeOn(MainThreadScheduler.get()).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.d(TAG10, "offSeat#onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG10, "offSeat#onError# return fail, error:" + e.getMessage());

                        if (!isActivityAlive()) {
                            return;
                        }

                        showToast("下麦出现异常,请稍后再试!");
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.d(TAG10, "offSeat#onNext#aBoolean:" + aBoolean);

                        if (!isActivityAlive()) {
                            return;
                        }

                        if (!aBoolean) {
                            showToast("下麦出现异常,请稍后再试!");
                        }
                    }
                });
    }

    /**
     * Own-seat sheet. The leave-mic button is offered only when no draw-guess game is playing; the
     * profile button is always there. Both buttons carry a null param because OFF_MIC and
     * SELF_USERINFO act on the current account.
     */
    private void showSeatOwnerMenu() {
        CRSnapshot crSnapshot = getRoomSnapshot();
        if (crSnapshot == null) {
            return;
        }

        List<DialogButton> buttons = new ArrayList<>();
        if (!crSnapshot.isPlayingDrawGuess()) {
            buttons.add(new DialogButton("下麦旁听", ButtomItemTag.OFF_MIC.ordinal(), null, buttomItemListener));
        }
        buttons.add(new DialogButton("我的资料", ButtomItemTag.SELF_USERINFO.ordinal(), null, buttomItemListener));
        getProgressDialog().showActionSheet(buttons, "取消");
    }

    /**
     * Builds the same two-button sheet as showSeatOwnerMenu. This is the version reached when the
     * room owner taps their own seat.
     */
    private void showSeatOwnerMenuAlt() {
        CRSnapshot crSnapshot = getRoomSnapshot();
        if (crSnapshot == null) {
            return;
        }

        List<DialogButton> buttons = new ArrayList<>();
        if (!crSnapshot.isPlayingDrawGuess()) {
            buttons.add(new DialogButton("下麦旁听", ButtomItemTag.OFF_MIC.ordinal(), null, buttomItemListener));
        }
        buttons.add(new DialogButton("我的资料", ButtomItemTag.SELF_USERINFO.ordinal(), null, buttomItemListener));
        getProgressDialog().showActionSheet(buttons, "取消");
    }

    /**
     * Fetches the user's info before showing anything, because the follow button's label depends
     * on sex: 1 picks the first pronoun, any other value the second. The sheet appears only after
     * a successful fetch; on failure nothing is shown. The follow button is added only when the
     * user is not already followed.
     */
    private void showUserMenu(final boolean following, final long userId) {
        CoreManager.get(UserRepository.class).fetchUserInfo(userId, true, false,
                new ResultCallback<UserInfo>() {
                    @Override
                    public void onSuccess(final UserInfo data) {
                        List<DialogButton> buttons = new ArrayList<>();
                        DialogButton item = new DialogButton("送礼物", ButtomItemTag.SEND_GIFT.ordinal(), userId, buttomItemListener);
                        buttons.add(item);
                        DialogButton item2 = new DialogButton("看资料", ButtomItemTag.SHOW_USER_INFO.ordinal(), userId, buttomItemListener);
                        buttons.add(item2);
                        if (!following) {
                            // 关注他/关注她
                            String followVia = "关注" + (data.getSex() == 1 ? "他" : "她");
                            buttons.add(new DialogButton(followVia, ButtomItemTag.FOLLOW.ordinal(), userId, buttomItemListener));
                        }
                        getProgressDialog().showActionSheet(buttons, "取消");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * Single listener for every sheet. The param's type depends on the tag: a Long user id for
     * SEND_GIFT, SHOW_USER_INFO, both mic-ban tags, SET_KICKOUT_SEAT, KICKOUT_ROOM and FOLLOW; a
     * Seat copy for BAO_ON_MIC, LOCK_SEAT, UNLOCK_SEAT and MOVE_TO_SEAT; null for OFF_MIC and
     * SELF_USERINFO.
     */
    private DialogButton.ButtonClickListener buttomItemListener = new DialogButton.ButtonClickListener() {
        @Override
        public void onButtonClick(int button, Object param) {
            ButtomItemTag itemTag = ButtomItemTag.values()[button];
            switch (itemTag) {
                case SEND_GIFT:
                    // An id of 0 is treated as no user and ignored. Otherwise the gift panel opens
                    // for that user in the current room.
                    long givenTo = AppUtils.castIfInstance(Long.class, param).longValue();
                    if (givenTo != 0) {
                        ChatroomService chatroomService = CoreManager.get(ChatroomService.class);
                        long roomId = chatroomService.getCurrentRoom().getRoomId();
                        Navigator.openGiftPanel(getActivity(), givenTo, roomId, 16385);
                    }
                    break;
                case SHOW_USER_INFO:
                    long userId = AppUtils.castIfInstance(Long.class, param).longValue();
                    if (userId != 0) {
                        Navigator.openUserInfo(getContext(), userId);
                    }
                    break;
                // forbitMic with false lifts the ban. The outcome is only logged, so the user sees
                // no toast either way.
                case DISMISS_FORBIT_MIC:
                    long forbitedId = AppUtils.castIfInstance(Long.class, param).longValue();
                    if (forbitedId != 0) {
                        CoreManager.get(ChatroomService.class).forbitMic(forbitedId, false)
                                .observeOn(MainThreadScheduler.get()).subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onCompleted() {
                                        Logger.d(TAG10, "forbitMic#onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Logger.d(TAG10, "forbitMic#onError#error:" + e.getMessage());
                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        Logger.d(TAG10, "forbitMic#onNext#aBoolean:" + aBoolean);
                                    }
                                });
                    }
                    break;
                // forbitMic with true bans the user's mic. As with lifting, the outcome is only
                // logged.
                case FORBIT_MIC:
                    long toForbitId = AppUtils.castIfInstance(Long.class, param).longValue();
                    if (toForbitId != 0) {
                        CoreManager.get(ChatroomService.class).forbitMic(toForbitId, true)
                                .observeOn(MainThreadScheduler.get()).subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onCompleted() {
                                        Logger.d(TAG10, "forbitMic#onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Logger.d(TAG10, "forbitMic#onError#error:" + e.getMessage());
                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        Logger.d(TAG10, "forbitMic#onNext#aBoolean:" + aBoolean);
                                    }
                                });
                    }
                    break;
                // Removes the user from their seat through kickoutSeat. The outcome is only
                // logged.
                case SET_KICKOUT_SEAT:
                    long setKO = AppUtils.castIfInstance(Long.class, param).longValue();
                    if (setKO != 0) {
                        CoreManager.get(ChatroomService.class).kickoutSeat(setKO)
                                .observeOn(MainThreadScheduler.get()).subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onCompleted() {
                                        Logger.d(TAG10, "kickoutSeat#onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Logger.d(TAG10, "kickoutSeat#onError#error:" + e.getMessage());
                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        Logger.d(TAG10, "kickoutSeat#onNext#aBoolean:" + aBoolean);
                                    }
                                });
                    }
                    break;
                // Goes through kickOutUser so the owner confirms with the user's nickname before
                // the kick is sent.
                case KICKOUT_ROOM:
                    kickOutUser((Long) param);
                    break;
                case OFF_MIC:
                    offMic();
                    break;
                case SELF_USERINFO:
                    Navigator.openUserInfo(getContext(), CoreManager.get(AccountService.class).getUserId());
                    break;
                // Remembers the seat copy, then opens the user picker with the room's barid, owner
                // and name. This component is passed as the caller with REQUEST_SELECT_USER, and
                // the choice comes back in onActivityResult.
                case BAO_ON_MIC:
                    pendingBaoSeat = (Seat) param;

                    CRSnapshot crSnapshot = CoreManager.get(ChatroomService.class)
                            .getCurrentRoom().getSnapshot();
                    Navigator.openBannedUserList(BaseMSComponent.this,
                            crSnapshot.getBarid(), crSnapshot.getOwner(), crSnapshot.getName(),
                            REQUEST_SELECT_USER);
                    break;
                // Locks the seat by number. An error or a false result shows a failure toast while
                // the activity is alive.
                case LOCK_SEAT:
                    Seat lockSeat = (Seat) param;
                    CoreManager.get(ChatroomService.class).lockSeat(lockSeat.getNum(), true)
                            .observeOn(MainThreadScheduler.get()).subscribe(new Observer<Boolean>() {
                                @Override
                                public void onCompleted() {
                                    Logger.d(TAG10, "lockSeat#onCompleted");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.d(TAG10, "lockSeat#onError#error:" + e.getMessage());
                                    if (isActivityAlive()) {
                                        showToast("封闭座位失败");
                                    }
                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    Logger.d(TAG10, "lockSeat#onNext");
                                    if (!isActivityAlive()) {
                                        return;
                                    }
                                    if (!aBoolean) {
                                        showToast("封闭座位失败");
                                    }
                                }
                            });
                    break;
                // Same as LOCK_SEAT with false, which unlocks the seat; it has its own failure
                // toast.
                case UNLOCK_SEAT:
                    Seat unlockSeat = (Seat) param;
                    CoreManager.get(ChatroomService.class).lockSeat(unlockSeat.getNum(), false)
                            .observeOn(MainThreadScheduler.get()).subscribe(new Observer<Boolean>() {
                                @Override
                                public void onCompleted() {
                                    Logger.d(TAG10, "lockSeat#onCompleted");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.d(TAG10, "lockSeat#onError#error:" + e.getMessage());
                                    if (isActivityAlive()) {
                                        showToast("解封座位失败");
                                    }
                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    Logger.d(TAG10, "lockSeat#onNext");
                                    if (!isActivityAlive()) {
                                        return;
                                    }
                                    if (!aBoolean) {
                                        showToast("解封座位失败");
                                    }
                                }
                            });
                    break;
                // Sends takeSeat for the current account with the copy's seat number directly, so
                // the index check in takeSeat(int) does not apply. The outcome is only logged.
                case MOVE_TO_SEAT:
                    Seat moveSeat = (Seat) param;
                    CoreManager.get(ChatroomService.class).takeSeat(CoreManager.get(AccountService.class).getUserId(), moveSeat.getNum())
                            .observeOn(MainThreadScheduler.get()).subscribe(new Observer<Boolean>() {
                                @Override
                                public void onCompleted() {
                                    Logger.d(TAG10, "takeSeat#onCompleted");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.d(TAG10, "takeSeat#onError#error:" + e.getMessage());
                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    Logger.d(TAG10, "takeSeat#onNext#aBoolean:" + aBoolean);
                                }
                            });
                    break;
                // Zero ids are ignored. followUser decides between following and unfollowing from
                // the server's current state.
                case FOLLOW:
                    long followUserId = AppUtils.castIfInstance(Long.class, param).longValue();
                    if (followUserId != 0) {
                        followUser(followUserId);
                    }
                    break;
            }
        }
    };

    /**
     * Owner's sheet for another seated user: gift, profile, and one ban button that toggles the
     * current state. The set-as-listener and kick-out buttons are added only when no draw-guess
     * game is playing. Nothing is shown when the app is not in a room.
     */
    private void showForbitMicMenu(boolean forbitMic, long userId) {
        CRSnapshot crSnapshot = getRoomSnapshot();
        if (crSnapshot == null) {
            return;
        }

        List<DialogButton> buttons = new ArrayList<>();
        DialogButton item = new DialogButton("送礼物", ButtomItemTag.SEND_GIFT.ordinal(), userId, buttomItemListener);
        buttons.add(item);
        DialogButton item2 = new DialogButton("看资料", ButtomItemTag.SHOW_USER_INFO.ordinal(), userId, buttomItemListener);
        buttons.add(item2);
        if (forbitMic) {
            DialogButton item3 = new DialogButton("解除禁麦", ButtomItemTag.DISMISS_FORBIT_MIC.ordinal(), userId, buttomItemListener);
            buttons.add(item3);
        } else {
            DialogButton item3 = new DialogButton("禁麦", ButtomItemTag.FORBIT_MIC.ordinal(), userId, buttomItemListener);
            buttons.add(item3);
        }
        if (!crSnapshot.isPlayingDrawGuess()) {
            DialogButton item4 = new DialogButton("设为旁听", ButtomItemTag.SET_KICKOUT_SEAT.ordinal(), userId, buttomItemListener);
            buttons.add(item4);
            DialogButton item5 = new DialogButton("踢出房间", ButtomItemTag.KICKOUT_ROOM.ordinal(), userId, buttomItemListener);
            buttons.add(item5);
        }
        getProgressDialog().showActionSheet(buttons, "取消");
    }

    /**
     * Needs both the view and the seat for the user. The ripple starts when the seat is occupied
     * and stops otherwise.
     */
    private void updateSpeakingStateFromUserId(long uid) {
        Logger.d(TAG10, "updateSpeakingStateFromUserId#userId:" + uid);

        MicSeatView micSeatView = findMicSeatViewByUserId(uid);

        Seat seat = findSeatByUserId(uid);
        if (seat == null || micSeatView == null) {
            return;
        }

        if (seat.isTaked()) {
            micSeatView.startRipple();
        } else {
            micSeatView.stopRipple();
        }
    }

    /**
     * Uses cached info when present, so the confirm dialog opens at once. Otherwise it fetches
     * first, and confirms or shows the failure toast only if the activity is still alive.
     */
    public void kickOutUser(long userId) {
        UserInfo cached = userInfoCache.getUserById(userId);
        if (cached == null) {
            CoreManager.get(UserRepository.class).fetchUserInfo(userId, true, false, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {
                    if (isActivityAlive()) {
                        confirmKickout(data);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (isActivityAlive()) {
                        showToast("踢人失败");
                    }
                }
            });
        } else {
            confirmKickout(cached);
        }
    }

    /**
     * A null user only shows the failure toast. On confirm, the kick is sent by uid, and an error
     * or false result shows the same toast. The request is tracked in subscriptions.
     */
    public void confirmKickout(final UserInfo user) {
        if (user == null) {
            showToast("踢人失败");
            return;
        }

        getProgressDialog().showConfirm("是否将" + user.getNickName() + "踢出房间?", "确定", "取消", new CommonDialog.ConfirmCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                Subscription subscription = CoreManager.get(ChatroomService.class).kickoutUser(user.getUid())
                        .observeOn(MainThreadScheduler.get()).subscribe(new Observer<Boolean>() {
                            @Override
                            public void onCompleted() {
                                Logger.d(TAG10, "onKickout#onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.d(TAG10, "onKickout#onError");

                                if (isActivityAlive()) {
                                    showToast("踢人失败");
                                }
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                Logger.d(TAG10, "onKickout#onNext#aBoolean:" + aBoolean);
                                if (!isActivityAlive()) {
                                    return;
                                }
                                if (!aBoolean) {
                                    showToast("踢人失败");
                                }
                            }
                        });
                subscriptions.add(subscription);
            }
        });
    }

    /**
     * The emotion is drawn on the seat view of userId. The result index picks a frame only when it
     * lies inside the emotion's range; -1 or any value outside it shows the static icon. If no
     * seat holds userId, nothing is drawn.
     */
    private void handleNtyEmotion(final long userId, final long uid, final int id, final int type, final int result) {
        Logger.d(TAG10, "handleNtyEmotion#id:" + id + ", type:" + type + ", result:" + result);

        MicSeatView micSeatView = findMicSeatViewByUserId(userId);
        if (micSeatView == null) {
            Logger.d(TAG10, "handleNtyEmotion#but can not find seat");
            return;
        }

        // When isSelf holds for userId, EmotionService draws into the seat view's emotion
        // child and the method returns early. Otherwise the seat view renders the emotion itself.
        if (CoreManager.get(AccountService.class).isSelf(userId)) {
            EmotionInfo emotionInfo = CoreManager.get(EmotionService.class).getEmotionInfo(id);
            if (emotionInfo != null) {
                // Example: with range 0 to 5, a result of 3 shows frame 3, while 6 or -1 shows the
                // icon.
                if (result == -1 || result < emotionInfo.getResultIndexStart() || result > emotionInfo.getResultIndexEnd()) {
                    CoreManager.get(EmotionService.class).showEmotionIcon(emotionInfo, micSeatView.getEmotion());
                } else {
                    CoreManager.get(EmotionService.class).showEmotion(emotionInfo, result, micSeatView.getEmotion());
                }
            }

            return;
        }

        // Same range test as the self path above, but the seat view draws the emotion itself.
        EmotionInfo emotionInfo = CoreManager.get(EmotionService.class).getEmotionInfo(id);
        if (emotionInfo != null) {
            if (result == -1 || result < emotionInfo.getResultIndexStart() || result > emotionInfo.getResultIndexEnd()) {
                micSeatView.showEmotion(emotionInfo);
            } else {
                micSeatView.showEmotionAt(emotionInfo, result);
            }
        }
    }

    /**
     * Two chained requests: the follow state is read first, and the change is sent only if the
     * activity is still alive. Both subscriptions go into subscriptions so they can be released
     * together.
     */
    private void followUser(final long userId) {
        // The follow state is set to the opposite of the checkFollowing result, so true unfollows and
        // false follows. The toasts use the same flag.
        Subscription subscription = CoreManager.get(UserRepository.class).checkFollowing(userId)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isActivityAlive()) {
                            showToast("操作失败");
                        }
                    }

                    @Override
                    public void onNext(final Boolean inBlock) {
                        if (isActivityAlive()) {
                            Subscription subscription = CoreManager.get(UserRepository.class).setFollowState(!inBlock, userId)
                                    .subscribe(new Observer<Tuples.Pair<Boolean, Boolean>>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (isActivityAlive()) {
                                                // inBlock is the state read before the change, so
                                                // the toast text matches the action that was tried.
                                                showToast(inBlock ? "取消失败失败" : "关注失败");
                                            }
                                        }

                                        @Override
                                        public void onNext(Tuples.Pair<Boolean, Boolean> result) {
                                            if (isActivityAlive()) {
                                                showToast(inBlock ? "已取消关注" : "已关注");
                                            }
                                        }
                                    });
                            subscriptions.add(subscription);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The buttons carry a separate Seat filled by updateFrom instead of the snapshot's own object.
     * The sheet always has three buttons: add a user to the seat, lock or unlock depending on the
     * seat's current state, and move to this seat.
     */
    private void showSeatMenu(Seat seat) {
        final Seat copy = new Seat();
        copy.updateFrom(seat);

        List<DialogButton> buttons = new ArrayList<>();
        DialogButton baoItem = new DialogButton("抱用户上麦", ButtomItemTag.BAO_ON_MIC.ordinal(), copy, buttomItemListener);
        DialogButton lockItem = new DialogButton("封闭此座位", ButtomItemTag.LOCK_SEAT.ordinal(), copy, buttomItemListener);
        DialogButton unlockItem = new DialogButton("解封此座位", ButtomItemTag.UNLOCK_SEAT.ordinal(), copy, buttomItemListener);
        DialogButton MoveItem = new DialogButton("移到此座位", ButtomItemTag.MOVE_TO_SEAT.ordinal(), copy, buttomItemListener);
        buttons.add(baoItem);
        if (copy.isLocked()) {
            buttons.add(unlockItem);
        } else {
            buttons.add(lockItem);
        }
        buttons.add(MoveItem);
        getProgressDialog().showActionSheet(buttons, "取消");
    }

    /**
     * Looks the seat up again in the live snapshot by the remembered number, because it may have
     * been taken while the picker was open. If it is still empty, a take request is sent for the
     * picked user and the pending seat is cleared. If the seat is missing or taken, a toast is
     * shown and pendingBaoSeat is kept.
     */
    private void handleBaoOnMic(UserInfo userInfo) {
        if (pendingBaoSeat == null) {
            return;
        }

        Seat seat = CoreManager.get(ChatroomService.class)
                .getCurrentRoom().getSnapshot().findSeatByIndex(pendingBaoSeat.getNum());
        if (seat != null && !seat.isTaked()) {
            CoreManager.get(ChatroomService.class).takeSeat(userInfo.getUid(), pendingBaoSeat.getNum())
                    .observeOn(MainThreadScheduler.get()).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {
                            Logger.d(TAG10, "handleBaoOnMic#onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e(TAG10, "handleBaoOnMic#onError#error:" + e.getMessage());
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            Logger.d(TAG10, "handleBaoOnMic#onNext#aBoolean:" + aBoolean);

                            if (!isActivityAlive()) {
                                return;
                            }

                            if (!aBoolean) {
                                showToast("抱用户上麦失败");
                            }
                        }
                    });
            pendingBaoSeat = null;

        } else {
            showToast("此座位已有人");
        }
    }

    /**
     * Example: with 9 views, indexes 0 to 8 are valid, while -1 and 9 are not.
     */
    private boolean isValidIndex(int index) {
        return !CollectionUtils.isEmpty(micSeatViews) &&
                index >= 0 && index < micSeatViews.size();
    }

    // true if any taken seat has no cached user info yet
    private boolean needsUserInfo(List<Seat> seats) {
        // Only occupied seats with a non-zero user id are checked, and the scan stops at the first
        // one that is missing from the cache. Example: seats {empty, cached, missing} give true at
        // the third seat.
        boolean eligibleNeed = false;
        if (!CollectionUtils.isEmpty(seats)) {
            for (Seat seat : seats) {
                UserInfo uIF = null;
                if (seat.isTaked() && seat.getUser().getUserid() != 0) {
                    uIF = userInfoCache.getFirstUser(seat);
                    eligibleNeed = uIF == null;
                }
                if (eligibleNeed) {
                    break;
                }
            }
        }

        return eligibleNeed;
    }

    /**
     * Collects the same seats that needsUserInfo looks for: occupied, non-zero user id, nothing
     * cached. It fetches their info, then redraws only those seats. Errors are ignored, and
     * nothing happens once the activity is gone or the app has left the room.
     */
    private void loadUserInfos(final List<Seat> seats) {
        if (CollectionUtils.isEmpty(seats)) {
            return;
        }

        List<Seat> eligibleSeats = new ArrayList<>();
        for (Seat seat : seats) {
            UserInfo uIF = null;
            if (seat.isTaked() && seat.getUser().getUserid() != 0) {
                uIF = userInfoCache.getFirstUser(seat);
                if (uIF == null) {
                    eligibleSeats.add(seat);
                }
            }

        }
        if (CollectionUtils.isEmpty(eligibleSeats)) {
            return;
        }

        Observable<Tuples.Pair<List<? extends UserIdsHolder>, List<UserInfo>>> ob =
                userInfoCache.fetchUsers(eligibleSeats, false, false);
        Subscription subscription = ob.subscribe(new Observer<Tuples.Pair<List<? extends UserIdsHolder>, List<UserInfo>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Tuples.Pair<List<? extends UserIdsHolder>, List<UserInfo>> result) {
                if (!isActivityAlive() || result == null) {
                    return;
                }

                CRSnapshot crSnapshot = getRoomSnapshot();
                if (crSnapshot == null) {
                    return;
                }

                List<? extends UserIdsHolder> missings = result.first;
                // look the seats up again in the current snapshot
                List<Seat> currentSeats = new ArrayList<>();
                // Each entry is cast to Seat, so the first list of the result must hold the Seat
                // objects handed to fetchUsers.
                for (Object missing : missings) {
                    Seat missingSeat = (Seat) missing;
                    // The snapshot may have changed during the fetch. The seat is looked up again
                    // by number so the redraw shows the current occupant, and numbers no longer in
                    // the snapshot are dropped.
                    missingSeat = crSnapshot.findSeatByIndex(missingSeat.getNum());
                    if (missingSeat != null) {
                        currentSeats.add(missingSeat);
                    }
                }

                if (!CollectionUtils.isEmpty(currentSeats)) {
                    updateMicSeatViews(currentSeats);
                }
            }
        });
        subscriptions.add(subscription);
    }
}
