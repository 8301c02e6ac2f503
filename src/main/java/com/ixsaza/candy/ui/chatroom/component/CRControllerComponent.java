/*
 * Runs a chat room's bottom control bar: speaker/headset and microphone toggles, a chat button
 * that opens text input, and emotion and music entries that open panels in extend_content as child
 * fragments. Room events arrive over the event bus while the component is registered. They refresh
 * the icons and visibility, which follow whether the current snapshot shows the user on a seat. A
 * single tap on an entry toggles its panel, and a double tap resends the last emotion or music
 * whose send produced a result. When the service state blocks an immediate resend, a Runnable is
 * stored and later posted when the matching EmotionEvent end arrives. At most one panel is shown
 * at a time, and a back press closes an open panel first.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.emotion.EmotionEvent;
import com.ixsaza.candy.model.emotion.EmotionInfo;
import com.ixsaza.candy.model.emotion.EmotionService;
import com.ixsaza.candy.model.emotion.MusicInfo;
import com.ixsaza.framework.ui.widget.TouchGestureListener;
import com.ixsaza.framework.utils.ViewUtils;
import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;
import app.di.CoreManager;
import log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

/**
 * Also acts as the listener of the emotion and music panels it creates, so selections there come
 * back to onEmotionSelected and onMusicClick.
 */
public class CRControllerComponent extends CRBaseComponent implements CREmotionComponent.EmotionClickListener, CRMusicComponent.MusicClickListener {

    /**
     * Created lazily on the first show and then kept, so later shows can simply unhide the same
     * fragment.
     */
    private CREmotionComponent emotionFragment;
    /**
     * Set only in sendEmotion's onNext. A double tap resends it.
     */
    private EmotionInfo lastEmotion;

    private CRMusicComponent musicFragment;
    private MusicInfo lastMusic;

    /**
     * Retry runnables armed by a double tap. onEmotionEvent posts and clears each one on its
     * matching end event.
     */
    private Runnable pendingEmotionEnd;
    private Runnable pendingMusicEnd;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinEvent(RoomEvents.ReconnectEvent event) {
        // After a reconnect, both the speaker icon and the microphone button are re-read from
        // ChatroomService and the snapshot.
        updateSpeakerIcon();
        updateMicrophoneState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuteStateChangeEvent(RoomEvents.ToggleEvent event) {
        updateMicrophoneState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeakphoneStateChangeEvent(RoomEvents.AdminEvent event) {
        updateSpeakerIcon();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSSChangedEvent(RoomEvents.SnapshotEvent event) {
        refreshControls();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMSChangedEvent(RoomEvents.SeatListEvent event) {
        // Unlike the snapshot handler, the seat-list and expire handlers refresh only while the
        // activity is alive.
        if (isActivityAlive()) {
            refreshControls();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickoutSeatEvent(RoomEvents.ExpireEvent event) {
        if (isActivityAlive()) {
            refreshControls();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterEventBus in onDestroy. Every @Subscribe method here receives
        // events only between these two calls.
        registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // The fragment manager adds the returned view to parent itself, so it is not attached here.
        View root = inflater.inflate(R.layout.fragment_chatroom_controller, parent, false);
        // Fills the @BindView fields and wires onClick for the speaker, microphone and chat
        // buttons.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initViews() {

        CRSnapshot snapshot = getCurrentSnapshot();
        // A missing snapshot counts as not on a seat. That hides the microphone button and the
        // emotion and music entries.
        boolean isControllerOnSeat = snapshot == null ? false : snapshot.isSelfTakedSeat();

        updateSpeakerIcon();
        updateMicrophoneButton(isControllerOnSeat);
        setEmotionEntryVisible(isControllerOnSeat);
        setMusicEntryVisible(isControllerOnSeat);

        // Single and double taps get separate actions here: a single tap opens or closes the
        // panel, and a double tap replays the last send. Each handler returns true to consume the
        // gesture.
        crCtrollerEmotion.setOnTouchListener(new TouchGestureListener(getContext()) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Logger.log("Emotion#onSingleTapConfirmed");
                toggleEmotionPanel();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Logger.log("Emotion#onDoubleTap");
                sendLastEmotion();
                return true;
            }
        });
        crCtrollerMusic.setOnTouchListener(new TouchGestureListener(getContext()) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Logger.log("Music#onSingleTapConfirmed");
                toggleMusicPanel();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Logger.log("Music#onDoubleTap");
                sendLastMusic();
                return true;
            }
        });
    }

    @Override
    public boolean isBackInterceptEnabled() {
        // Returns true only when it has just hidden a panel. It closes at most one panel, emotion
        // first, and returns false when neither panel is shown.
        boolean intercept = true;
        if (isEmotionPanelShown()) {
            hideEmotionPanel();

        } else if (isMusicPanelShown()) {
            hideMusicPanel();
        } else {
            intercept = false;
        }
        return intercept;
    }

    @BindView(R.id.extend_content)
    FrameLayout extendContent;

    @BindView(R.id.control_parent)
    RelativeLayout controlParent;

    /**
     * 设置底部按钮是否可见
     *
     * @param isController 是否在麦上
     */
    public void setEmotionEntryVisible(boolean isController) {
        // INVISIBLE rather than GONE keeps the entry's space in the layout, so the other buttons
        // do not shift when the user leaves a seat.
        ViewUtils.setVisibility(crCtrollerEmotion, isController ? View.VISIBLE : View.INVISIBLE);
        if (!isController && isEmotionPanelShown()) {
            hideEmotionPanel();
        }
        //下麦之后停止播放
        if (!isController) {
            // Leaving the seat also stops emotion playback. Being on a seat does not restart it.
            CoreManager.get(EmotionService.class).stopPlaying();
        }
    }

    /**
     * 设置底部按钮是否可见
     *
     * @param isController 是否在麦上
     */
    public void setMusicEntryVisible(boolean isController) {
        ViewUtils.setVisibility(crCtrollerMusic, isController ? View.VISIBLE : View.INVISIBLE);
        if (!isController && isMusicPanelShown()) {
            hideMusicPanel();
        }
    }

    public void setControlParentVisible(boolean isVisable) {
        // Uses INVISIBLE as well, so hiding the control row keeps its space in the layout.
        ViewUtils.setVisibility(controlParent, isVisable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does nothing until lastEmotion has been set by a successful sendEmotion. It sends at once
     * only while isEmotionLoaded() is false. Otherwise it arms a retry that runs after the
     * next PLAY_EMOTION_END.
     */
    public void sendLastEmotion() {
        if (lastEmotion != null) {
            if (!CoreManager.get(EmotionService.class).isEmotionLoaded()) {
                sendEmotion(lastEmotion);
            } else {
                // Only the newest retry is kept: this assignment replaces any runnable still
                // waiting for an end event.
                pendingEmotionEnd = new Runnable() {
                    @Override
                    public void run() {
                        retryEmotion();
                    }
                };
            }
        }
    }

    /**
     * Runs from the handler after PLAY_EMOTION_END. It re-checks the seat, lastEmotion and the
     * loaded state, since these may have changed since the double tap. It does not re-arm itself
     * if the emotion is still loaded.
     */
    final void retryEmotion() {
        pendingEmotionEnd = null;
        if (isOnSeat() && lastEmotion != null) {
            if (!CoreManager.get(EmotionService.class).isEmotionLoaded()) {
                sendEmotion(lastEmotion);
            }
        }
    }

    /**
     * Shaped like sendLastEmotion but keyed on isPlaying(): it sends at once while playing.
     * Otherwise it arms a runnable that PLAY_MUSIC_END posts, and that runnable sends only if
     * isPlaying() is true by then and the user is still on a seat.
     */
    public void sendLastMusic() {
        if (lastMusic != null) {
            if (CoreManager.get(EmotionService.class).isPlaying()) {
                sendMusic(lastMusic);
            } else {
                pendingMusicEnd = new Runnable() {
                    @Override
                    public void run() {
                        pendingMusicEnd = null;
                        if (isOnSeat() && lastMusic != null) {
                            if (CoreManager.get(EmotionService.class).isPlaying()) {
                                sendMusic(lastMusic);
                            }
                        }
                    }
                };
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmotionEvent(EmotionEvent event) {
        Logger.e("ALEX", "onEmotionEvent");
        // Each pending runnable is posted to the handler rather than run inline. The field is then
        // cleared so a later end event cannot fire it again. Event types other than the two end
        // events are ignored.
        if (event.event == EmotionEvent.Event.PLAY_EMOTION_END) {
            if (pendingEmotionEnd != null) {
                getHandler().post(pendingEmotionEnd);
                pendingEmotionEnd = null;
            }
        } else if (event.event == EmotionEvent.Event.PLAY_MUSIC_END) {
            if (pendingMusicEnd != null) {
                getHandler().post(pendingMusicEnd);
                pendingMusicEnd = null;
            }
        }
    }


    @Override
    public void onEmotionSelected(int position, EmotionInfo info) {
        // Without a room fragment, nothing is sent and the panel stays open.
        if (getRoomFragment() == null) {
            return;
        }
        sendEmotion(info);
        hideEmotionPanel();
    }

    @BindView(R.id.chatroom_ctroller_chat)
            ImageView mChatroomCtrollerChat;


    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.cr_ctroller_emotion)
    ImageView crCtrollerEmotion;
    @BindView(R.id.cr_ctroller_music)
    ImageView crCtrollerMusic;

    /**
     * Shared by the snapshot, seat-list and expire handlers. It re-derives on-seat state once and
     * applies it to both entries and the microphone button.
     */
    private void refreshControls() {
        CRSnapshot snapshot = getCurrentSnapshot();
        boolean userOnSeat = snapshot == null ? false : snapshot.isSelfTakedSeat();
        setEmotionEntryVisible(userOnSeat);
        setMusicEntryVisible(userOnSeat);
        updateMicrophoneButton(userOnSeat);
    }

    private void sendEmotion(EmotionInfo info) {
        long userId = CoreManager.get(AccountService.class).getUserId();
        int emotionId = info.getId();
        int emotionType = info.getType();
        // -1 is sent as the content index for every emotion type except GIF_WITH_RESULT.
        int contentIndex = -1;
        if (info.getType() == EmotionInfo.TYPE.GIF_WITH_RESULT.ordinal()) {
            // Result indices are inclusive. With start 3 and end 7, resultCount is 5, and a random
            // value in 0..999 modulo 5 plus 3 picks an index from 3 to 7. A single result skips
            // the random step.
            int resultCount = info.getResultIndexEnd() - info.getResultIndexStart() + 1;
            if (resultCount == 1) {
                contentIndex = info.getResultIndexStart();
            } else {
                contentIndex = (int) (Math.random() * 1000) % resultCount + info.getResultIndexStart();
            }
        }
        // The Boolean value is not inspected: any onNext stores info as lastEmotion. An error only
        // shows a toast, and only while the activity is alive, leaving lastEmotion unchanged.
        CoreManager.get(ChatroomService.class).sayEmotion(userId, emotionId, emotionType, contentIndex).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (isActivityAlive()) {
                    showToast("无法使用表情");
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            public void handleResult(Boolean ret) {
                lastEmotion = info;
            }
        });
    }

    private void sendMusic(MusicInfo info) {
        // Errors are dropped without feedback. As with emotions, any onNext records info as
        // lastMusic for double-tap replay.
        CoreManager.get(EmotionService.class).playMusic(getRoomId(), info).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            public void handleResult(Boolean ret) {
                lastMusic = info;
            }
        });
    }


    @Override
    public void onMusicClick(int position, MusicInfo info) {
        // Same guard as onEmotionSelected: with no room fragment, the click is ignored and the
        // music panel stays open.
        if (getRoomFragment() == null) {
            return;
        }
        sendMusic(info);
        hideMusicPanel();
    }

    @OnClick({R.id.chatroom_ctroller_speaker_or_headset, R.id.chatroom_ctroller_microphone_off_on, R.id.chatroom_ctroller_chat})
    public void onClick(View v) {
        // One handler serves all three buttons and dispatches on the view id.
        switch (v.getId()) {
            case R.id.chatroom_ctroller_speaker_or_headset:
                boolean speakerphoneOn = CoreManager.get(ChatroomService.class).isSpeakerphoneEnabled();
                boolean toggleRet = CoreManager.get(ChatroomService.class).setSpeakerphoneEnabled(!speakerphoneOn);
                // The icon is refreshed only when the service reports that the switch succeeded.
                // Otherwise it keeps showing the previous mode.
                if (toggleRet) {
                    updateSpeakerIcon();
                }
                break;
            case R.id.chatroom_ctroller_microphone_off_on:

                boolean muted = CoreManager.get(ChatroomService.class).isMuteSelfInitiative();
                // setMuteSelf and setMuteSelfInitiative both get the inverse of muted. The
                // initiative flag is changed only if setMuteSelf succeeds.
                boolean toggleRet2 = CoreManager.get(ChatroomService.class).setMuteSelf(muted ? false : true);

                if (toggleRet2) {
                    CoreManager.get(ChatroomService.class).setMuteSelfInitiative(muted ? false : true);
                    updateMicrophoneState();
                }
                break;
            case R.id.chatroom_ctroller_chat:
                // Both panels are closed before showInput is called with an empty string.
                if (isMusicPanelShown()) {
                    hideMusicPanel();
                }
                if (isEmotionPanelShown()) {
                    hideEmotionPanel();
                }
                getContainerActivity().showInput("", true);
                break;
        }
    }

    @BindView(R.id.chatroom_ctroller_speaker_or_headset)//扬声器
            ImageView mChatroomCtrollerSpeakerOrHeadset;

    /**
     * Shows the speaker icon while isSpeakerphoneEnabled() is true and the headset icon otherwise.
     */
    public void updateSpeakerIcon() {
        if (CoreManager.get(ChatroomService.class).isSpeakerphoneEnabled()) {
            mChatroomCtrollerSpeakerOrHeadset.setImageResource(R.drawable.icon_chatroom_speaker_selector);
        } else {
            mChatroomCtrollerSpeakerOrHeadset.setImageResource(R.drawable.icon_chatroom_headset_selector);
        }
    }


    private void updateMicrophoneState() {
        // Re-derives on-seat state from the snapshot, so a mute change also resets the button's
        // visibility, not just its icon.
        CRSnapshot snapshot = getCurrentSnapshot();
        boolean userOnSeat = snapshot == null ? false : snapshot.isSelfTakedSeat();
        updateMicrophoneButton(userOnSeat);
    }

    @BindView(R.id.chatroom_ctroller_microphone_off_on)//麦克风开关
            ImageView mChatroomCtrollerMicrophoneOffOn;

    /**
     * Visibility follows the seat state. The icon follows isMuteSelfInitiative() whether or not the button is
     * visible.
     */
    public void updateMicrophoneButton(boolean userOnSeat) {
        ViewUtils.setVisibility(mChatroomCtrollerMicrophoneOffOn, userOnSeat ? View.VISIBLE : View.INVISIBLE);
        if (!CoreManager.get(ChatroomService.class).isMuteSelfInitiative()) {
            mChatroomCtrollerMicrophoneOffOn.setImageResource(R.drawable.icon_chatroom_microphone_on_selector);
        } else {
            mChatroomCtrollerMicrophoneOffOn.setImageResource(R.drawable.icon_chatroom_microphone_off_selector);
        }
    }

    public void hidePanels() {
        // Both hide calls run unconditionally. Each one clears the parent background and resets
        // its entry icon even if its panel was never shown.
        hideEmotionPanel();
        hideMusicPanel();
    }

    private void toggleEmotionPanel() {
        // The two panels share extend_content, the parent background and the back handling, so the
        // music panel is closed before the emotion panel toggles.
        if (isMusicPanelShown()) {
            hideMusicPanel();
        }
        if (isEmotionPanelShown()) {
            hideEmotionPanel();
        } else {
            showEmotionPanel();
        }
    }

    private boolean isEmotionPanelShown() {
        // A panel counts as shown only if its fragment exists, is attached and is not hidden. A
        // fragment that was created but never added does not count.
        return emotionFragment != null && emotionFragment.isAdded() && !emotionFragment.isHidden();
    }

    private void hideEmotionPanel() {
        if (emotionFragment != null) {
            // commitAllowingStateLoss lets the hide run even after the fragment state has been
            // saved, accepting that the change may be lost on restore.
            getChildFragmentManager().beginTransaction().hide(emotionFragment).commitAllowingStateLoss();
        }
        // setBackground exists from JELLY_BEAN on. Older versions fall back to
        // setBackgroundDrawable, both clearing the panel background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            parent.setBackground(null);
        } else {
            parent.setBackgroundDrawable(null);
        }

        crCtrollerEmotion.setImageResource(R.drawable.icon_emoji_normal);
    }

    private void showEmotionPanel() {
        if (emotionFragment == null) {
            // The listener is set once, at creation. The reused fragment keeps it.
            emotionFragment = CREmotionComponent.create();
            emotionFragment.setListener(this);
        }
        parent.setBackgroundResource(R.drawable.bg_chatroom_bottom_panel);
        crCtrollerEmotion.setImageResource(R.drawable.icon_emoji_pressed);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // A hidden fragment is still added, so it is simply shown again. Otherwise it replaces
        // whatever is currently in extend_content, which may be the music fragment.
        if (emotionFragment.isHidden()) {
            transaction.show(emotionFragment);
            transaction.commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.extend_content, emotionFragment).commitAllowingStateLoss();
        }
    }

    private void toggleMusicPanel() {
        if (isEmotionPanelShown()) {
            hideEmotionPanel();
        }
        if (isMusicPanelShown()) {
            hideMusicPanel();
        } else {
            showMusicPanel();
        }
    }

    private boolean isMusicPanelShown() {
        return musicFragment != null && musicFragment.isAdded() && !musicFragment.isHidden();
    }

    private void hideMusicPanel() {
        if (musicFragment != null) {
            getChildFragmentManager().beginTransaction().hide(musicFragment).commitAllowingStateLoss();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            parent.setBackground(null);
        } else {
            parent.setBackgroundDrawable(null);
        }
        crCtrollerMusic.setImageResource(R.drawable.icon_music_normal);
    }

    private void showMusicPanel() {
        // Same flow as showEmotionPanel, using the music fragment, its listener and the music
        // icons.
        if (musicFragment == null) {
            musicFragment = CRMusicComponent.newInstance();
            musicFragment.setMusicClickListener(this);
        }
        parent.setBackgroundResource(R.drawable.bg_chatroom_bottom_panel);
        crCtrollerMusic.setImageResource(R.drawable.icon_music_pressed);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (musicFragment.isHidden()) {
            transaction.show(musicFragment);
            transaction.commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.extend_content, musicFragment).commitAllowingStateLoss();
        }
    }
}
