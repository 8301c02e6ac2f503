/*
 * Plays a list of local music files one after another through an AudioPlayer, tracking an
 * IDLE/PLAYING/PAUSE state and the item now sounding. The end of an item is not taken from the
 * player: each time an item starts or resumes, a timer is set for duration minus position. When it
 * fires, listeners get onItemEnd and, if still PLAYING, the next playable item starts. Pausing,
 * stopping and starting another item clear any pending timer. Volume is clamped to 0..100 and
 * remembered across mute, starting from the user's stored preference.
 */
package com.ixsaza.candy.model.chatroom.music;

import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.comfig.UserPrefs;
import com.ixsaza.framework.utils.CloseUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import audio.AudioPlayer;
import log.Logger;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;
import scheduler.MainThreadScheduler;
import app.di.CoreManager;
import subscriber.RequestSubscriber;

/**
 * @Description 歌曲的播放/暂停/续播控制 包括开始结束事件
 */
public class MusicPlayer {

    public static final int               MAX_VOLUME     = 100;
    public static final int               DEFAULT_VOLUME = 100;

    private final static String           TAG            = MusicPlayer.class.getSimpleName();

    private State                         state;
    private MusicFormatter                playlist;
    private AudioPlayer                   player;
    private MusicItem                     currentItem;
    /**
     * Last level given to applyVolume or read from preferences; playInternal applies it to each
     * new item unless the player is muted.
     */
    private int                           volume;
    /**
     * Level restored on unmute; setMuted(true) copies volume here before silencing the player.
     */
    private int                           savedVolume;
    /**
     * Set only by requestPause and cleared only by requestResume, so autoResume can tell a user's
     * pause from one made through pause().
     */
    private boolean                       userPaused;
    private List<PlayEventListener>       listeners;
    /**
     * Holds the pending end-of-item timers; cancelEnd empties it, release unsubscribes it for
     * good.
     */
    private CompositeSubscription         subscriptions;

    public MusicPlayer(AudioPlayer player) {
        this.volume = DEFAULT_VOLUME;
        this.savedVolume = volume;
        this.state = State.IDLE;
        this.userPaused = false;
        this.player = player;
        this.playlist = MusicFormatter.getInstance();
        this.subscriptions = new CompositeSubscription();
        this.listeners = new ArrayList<>();

        // This runs after savedVolume was set, so savedVolume stays DEFAULT_VOLUME until
        // applyVolume or setMuted(true) updates it; with a stored 40, volume is 40 and savedVolume
        // 100.
        volume = UserPrefs.getInstance(StorageDirs.getInstance().getContext(),
                CoreManager.get(AccountService.class).getUserId()).getMusicVolume();
    }

    /**
     * stop must run before player is nulled, because it calls the player; afterwards every method
     * that checks player throws.
     */
    public void release() {
        stop();

        player = null;
        playlist = null;
        if (!CollectionUtils.isEmpty(listeners)) {
            listeners.clear();
        }
        subscriptions.unsubscribe();
    }

    /**
     * playNext starts from the item after this index, so the value returned for currentItem
     * decides which item is tried first.
     */
    public int getCurrentIndex() {
        return playlist.getIndex(currentItem);
    }

    public void addListener(PlayEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayEventListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public boolean setVolume(int volume) {
        Preconditions.checkNotNull(player);
        // While muted the level is only stored; it reaches the player on unmute, because
        // savedVolume now holds it.
        return applyVolume(volume, !player.isMuted());
    }

    /**
     * Clamps and stores in both fields, e.g. -5 becomes 0 and 130 becomes 100; always returns
     * true.
     */
    private boolean applyVolume(int volume, boolean immediate) {
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 100) {
            volume = 100;
        }
        this.volume = volume;
        this.savedVolume = volume;
        if (immediate) {
            player.setVolume(volume);
        }
        return true;
    }

    public int getVolume() {
        Preconditions.checkNotNull(player);
        return volume;
    }

    public void setMuted(boolean muted) {
        if (muted) {
            // Muting zeroes both the player and the system volume, and unmuting restores
            // savedVolume and sets the system volume to 100.
            savedVolume = volume;
            player.setVolume(0);
            player.setSystemVolume(0);
        } else {
            applyVolume(savedVolume, true);
            player.setSystemVolume(100);
        }
    }

    public boolean isIdle() {
        return state == State.IDLE;
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public boolean isPaused() {
        return state == State.PAUSE;
    }

    public boolean start() {
        Preconditions.checkNotNull(player);
        // Throws unless IDLE, so start cannot restart a playing or paused player; stop first.
        Preconditions.checkArgument(state == State.IDLE);
        return playNext();
    }

    public boolean stop() {
        Preconditions.checkNotNull(player);
        player.stop();
        // Clearing the timer and currentItem keeps a pending end timer from moving on to the next
        // item after stop.
        cancelEnd();
        currentItem = null;
        setState(State.IDLE);
        return true;
    }

    /**
     * The pause is marked as the user's only when pausePlay succeeded.
     */
    public boolean requestPause() {
        boolean success = pausePlay();
        if (success) {
            userPaused = true;
        }
        return success;
    }

    public boolean requestResume() {
        boolean success = false;
        if (resume()) {
            userPaused = false;
            success = true;
        }
        return success;
    }

    public boolean isUserPaused() {
        return userPaused;
    }

    /**
     * Ignores the result of pausePlay and leaves userPaused unchanged, so autoResume may undo this
     * pause.
     */
    public boolean pause() {
        pausePlay();
        return true;
    }

    /**
     * Resumes only when the pause was not requested by the user.
     */
    public boolean autoResume() {
        // Returns true whether or not anything resumed.
        if (isPaused() && !isUserPaused()) {
            resume();
        }
        return true;
    }

    /**
     * The end timer is cancelled so resume can set a new one from the player's current position.
     */
    public boolean pausePlay() {
        Preconditions.checkNotNull(player);
        boolean ret = false;
        if (state == State.PLAYING) {
            if (player.canPause()) {
                setState(State.PAUSE);
                cancelEnd();
                ret = true;
            }
        } else {
            Logger.log(TAG, "pausePlay#but not playing");
        }
        return ret;
    }

    public boolean resume() {
        Preconditions.checkNotNull(player);

        boolean ret = false;
        if (state == State.PAUSE) {
            if (currentItem != null && player.canResume()) {
                setState(State.PLAYING);
                // scheduleEnd also calls notifyItemStart, so listeners see onItemStart again for
                // the same item on every resume.
                scheduleEnd(currentItem);
                ret = true;
            }
        } else {
            Logger.log(TAG, "resumePlay#but not pause");
        }
        return ret;
    }

    /**
     * Returns 0 when IDLE or with no item; scheduleEnd treats the value as milliseconds.
     */
    public int getCurrentDuration() {
        Preconditions.checkNotNull(player);
        int duration = 0;
        if (state == State.IDLE) {
            Logger.log(TAG, "getCurrentDuration#but not playing music");
        } else if (currentItem != null) {
            duration = currentItem.getDuration();
        }
        return duration;
    }

    public int getCurrentPosition() {
        Preconditions.checkNotNull(player);
        int position = 0;
        if (state == State.IDLE) {
            Logger.log(TAG, "getCurrentPosition#but not playing music");
        } else {
            position = player.getPosition();
        }
        return position;
    }

    public MusicItem getCurrentMusicItem() {
        Preconditions.checkNotNull(player);
        MusicItem musicItem = null;
        if (state == State.IDLE) {
            Logger.log(TAG, "getCurrentMusicItem#but not playing music");
        } else {
            musicItem = currentItem;
        }
        return musicItem;
    }

    public List<MusicItem> getPlaylist() {
        return playlist.getPlaylist();
    }

    public boolean play(MusicItem musicItem) {
        boolean ret = false;
        if (musicItem != null) {
            Preconditions.checkNotNull(player);
            List<MusicItem> items = playlist.getPlaylist();
            // Only items the playlist contains, by equals, are played; null or unknown items
            // return false.
            if (items.indexOf(musicItem) == -1) {
                Logger.log(TAG, "play#but can not find item:" + musicItem);
            } else {
                ret = playInternal(musicItem);
            }
        }
        return ret;
    }

    private boolean playInternal(MusicItem item) {
        boolean ret = false;
        Logger.log(TAG, "playInternal#item:" + item);
        if (item != null) {
            Preconditions.checkNotNull(player);
            // The old timer is cancelled first, even if the file is missing, so the previous
            // item's end never fires during the new one.
            cancelEnd();
            boolean exist = CloseUtils.exists(item.getPath());
            if (!exist) {
                Logger.warn(TAG, "playInternal#item:" + item + ", but file not exist");
            } else {
                // A zero duration is filled in from the file before play, because scheduleEnd
                // needs it to size the timer.
                if (item.getDuration() == 0) {
                    item.setDuration((int) MusicFormatter.getDuration(item.getPath()));
                }
                ret = player.play(item.getPath(), false, false, 1);
                if (ret) {
                    // A new item would start at the stored level, so a muted player is set back to
                    // 0.
                    if (player.isMuted()) {
                        player.setVolume(0);
                    } else {
                        player.setVolume(volume);
                    }
                    currentItem = item;
                    setState(State.PLAYING);
                    scheduleEnd(currentItem);
                }
            }
        }
        return ret;
    }

    /**
     * Tries items after the current index, wrapping to 0 and stopping after index 0 is tried: with
     * 3 items and index 1 it tries 2, then 0; with index 2 it tries only 0.
     */
    private boolean playNext() {
        Preconditions.checkNotNull(player);
        List<MusicItem> items = playlist.getPlaylist();
        // With an empty list currentItem is cleared but state is left as it was.
        if (items.size() == 0) {
            currentItem = null;
            return false;
        }

        final int currentIndex = getCurrentIndex();
        boolean ret = false;
        int newIndex = currentIndex;
        // try the following items until one plays or the list wraps to the start
        do {
            newIndex++;
            if (newIndex >= items.size()) {
                newIndex = 0;
            }
            MusicItem newMusicItem = items.get(newIndex);
            ret = playInternal(newMusicItem);
            Logger.log(TAG, "playNext#currentIndex:" + currentIndex + ", newIndex:" + newIndex + ", ret:" + ret + ", newMusicItem:" + newMusicItem);
        } while ((!ret && newIndex > 0));
        return ret;
    }

    /**
     * The delay is what remains of the item, e.g. duration 180000 and position 60000 give a timer
     * of 120000 ms.
     */
    private void scheduleEnd(MusicItem musicItem) {
        final int duration = getCurrentDuration();
        final int curPos = getCurrentPosition();
        final int delay = duration - curPos;
        Logger.log(TAG, "scheduleEnd#first get duration:" + duration + ", curPos:" + curPos + ", delay:" + delay);
        notifyItemStart();
        // observeOn delivers the tick on the main thread, so listeners and playNext run there.
        subscriptions.add(Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(MainThreadScheduler.get())
                .subscribe(new RequestSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onTimeUp((Long) o);
                    }

                    public void onTimeUp(Long aLong) {
                        Logger.log(TAG, "scheduleEnd#second got end");
                        notifyItemEnd();
                    }
                }));
    }

    private void cancelEnd() {
        Logger.log(TAG, "cancelEnd");
        // clear() unsubscribes the pending timers but keeps the composite usable for later timers,
        // unlike unsubscribe() in release.
        subscriptions.clear();
    }

    private void notifyItemStart() {
        Logger.log(TAG, "handlePlayMusicItemStart");
        if (currentItem != null) {
            // Listeners are called in the order they were added.
            for (PlayEventListener listener : listeners) {
                listener.onItemStart(currentItem);
            }
        }
    }

    private void notifyItemEnd() {
        Logger.log(TAG, "handlePlayMusicItemEnd");
        if (currentItem != null) {
            for (PlayEventListener listener : listeners) {
                listener.onItemEnd(currentItem);
            }
        }
        // Advances only while PLAYING; listeners are told of the end first.
        if (state == State.PLAYING) {
            playNext();
        }
    }

    private void setState(State newState) {
        Logger.log(TAG, "setState#oldState:" + state + ", newState:" + newState);
        if (state != newState) {
            state = newState;
        }
    }

    public enum State {
        IDLE, PLAYING, PAUSE,
    }

    /**
     * onItemStart fires on each scheduleEnd, meaning on play and on every resume; onItemEnd fires
     * when the timer runs out.
     */
    public interface PlayEventListener {

        void onItemStart(MusicItem musicItem);

        void onItemEnd(MusicItem musicItem);
    }

}
