/*
 * Keeps the chat room's emotion and music resources on local storage and plays them. At startup it
 * creates the emotion and music folders and loads any saved JSON configs into id-keyed caches, and
 * four seconds after init it fetches the server configs. A server config is downloaded, checked by
 * MD5, unzipped and saved only when its version differs from the one in memory, after which the
 * local loader runs again to rebuild the cache. Lookups such as loadEmotion and loadMusic use the
 * cache first and fall back to a forced reload. Playback posts start and end EmotionEvents and
 * tracks the current item in playingEmotion and playingMusic, which timers, player callbacks and
 * room disconnects clear.
 */
package com.ixsaza.candy.model.emotion;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.google.protobuf.CodedInputStream;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.comfig.ConfigPrefs;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.protobuf.ProtocolBar;
import com.ixsaza.candy.ui.common.emotion.EmotionImageView;
import com.ixsaza.framework.utils.CloseUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.CryptoUtils;
import com.ixsaza.framework.utils.JsonUtils;
import com.ixsaza.framework.utils.ProcessUtils;
import com.ixsaza.framework.utils.StringUtils;
import com.ixsaza.framework.utils.ViewUtils;
import com.ixsaza.framework.utils.ZipUtils;

import app.model.base.BaseModel;
import app.cache.CacheFactory;
import app.cache.KeyValueCache;
import app.callback.RequestCallback;
import app.callback.ResultCallback;
import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;
import app.di.CoreManager;
import log.Logger;
import com.koushikdutta.async.parser.StringParser;
import tuple.NoopSubscriber;
import tuple.Tuples;
import tuple.Tuples.Pair;
import scheduler.MainThreadScheduler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Serves EmotionService from two parallel halves, emotions and music, each with its own config,
 * cache, folder and current item. The music half reuses playEmotion to send its room request
 * before announcing the music.
 */
public class EmotionMusicManager extends BaseModel implements EmotionService {

    /**
     * Used both as the log tag and as the key passed to Logger.setLevel during init.
     */
    private static final String LOG_TAG = EmotionMusicManager.class.getSimpleName();

    /**
     * Folder names under the app directory and the config file names inside them; a saved server
     * config is written to the same file name that the local loaders read at startup.
     */
    private static final String EMOTION_DIR_NAME = "emotion";
    private static final String MUSIC_DIR_NAME = "music";
    private static final String EMOTION_CONFIG_FILE = "emoj.json";
    private static final String MUSIC_CONFIG_FILE = "music.json";

    /**
     * Last emotion config read from disk; null until emoj.json has been parsed successfully. Its
     * version is the one each server config is compared against.
     */
    private EmotionConfig emotionConfig;
    /**
     * Emotion id to EmotionInfo, cleared and refilled each time the local config is loaded, so it
     * holds only entries of the current config.
     */
    private KeyValueCache<Integer, EmotionInfo> emotionCache = CacheFactory.create();
    private File emotionDir;
    /**
     * Emotion currently shown; set by showEmotionIcon and showEmotion, and cleared by the end
     * timers, stopPlaying and a room disconnect.
     */
    private EmotionInfo playingEmotion;

    /**
     * Last music config read from disk; null until music.json has been parsed, and used both for
     * the version check and as the old side in findChangedMusic.
     */
    private MusicConfig musicConfig;
    /**
     * Music id to MusicInfo, rebuilt from musicConfig on every local load.
     */
    private KeyValueCache<Integer, MusicInfo> musicCache = CacheFactory.create();
    private File musicDir;
    /**
     * Music currently playing on this device; set by playMusic2 and cleared by the duration timer,
     * the player's completion or error listener, and a room disconnect.
     */
    MusicInfo playingMusic;


    @Override
    protected void initInBackground() {
        super.initInBackground();
        createEmotionDir();
        createMusicDir();
        loadEmotionConfig();
        loadMusicConfig();
        registerEventBus();

        Logger.setLevel(LOG_TAG, Log.INFO);
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        // Observable.timer emits a single value, so refreshConfigs runs once, four seconds after
        // init, on an io thread rather than repeating.
        Observable.timer(4000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                subscribe(this::refreshConfigs);
    }

    /**
     * 定时更新表情、气氛资源配置
     */
    void refreshConfigs(Long time) {
        // Runs both non-forced updates; NoopSubscriber discards the results, so a failed refresh
        // leaves the current in-memory configs as they were.
        loadEmotionConfig(false).subscribe(new NoopSubscriber());
        loadMusicConfig(false).subscribe(new NoopSubscriber());
    }

    /**
     * Assigns emotionDir under the app directory, creating it when absent, and requests a .nomedia
     * marker in the app directory itself rather than in the emotion folder.
     */
    private void createEmotionDir() {
        final File appDir = StorageDirs.getInstance().getAppDir();
        emotionDir = new File(appDir, EMOTION_DIR_NAME);
        if (!emotionDir.exists()) {
            emotionDir.mkdirs();
        }
        CloseUtils.createNoMedia(new File(appDir, ".nomedia").getAbsolutePath());
    }

    /**
     * Same steps as createEmotionDir for the music folder; the .nomedia request targets the same
     * app directory path again.
     */
    private void createMusicDir() {
        final File appDir = StorageDirs.getInstance().getAppDir();
        musicDir = new File(appDir, MUSIC_DIR_NAME);
        if (!musicDir.exists()) {
            musicDir.mkdirs();
        }
        CloseUtils.createNoMedia(new File(appDir, ".nomedia").getAbsolutePath());
    }

    /**
     * Reads emoj.json into emotionConfig and rebuilds emotionCache. A missing file is a silent
     * no-op and an unreadable or empty file only logs. If parsing yields null, emotionConfig
     * becomes null and the method returns before the cache is touched, so the previous cache
     * entries remain.
     */
    private void loadEmotionConfig() {
        final File emotionConfigFile = new File(getEmotionDir(), EMOTION_CONFIG_FILE);
        if (emotionConfigFile.exists()) {
            String json = null;
            try {
                json = CloseUtils.readFile(emotionConfigFile, Charset.forName("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (StringUtils.isEmpty(json)) {
                Logger.e(LOG_TAG, "无法加载表情配置文件");
            } else {
                emotionConfig = JsonUtils.fromJson(json, EmotionConfig.class);
                if (null == emotionConfig) {
                    Logger.e(LOG_TAG, "无法加载表情配置文件");
                    return;
                }
                // Clearing first drops ids that are no longer in the new config before the new
                // entries are added.
                emotionCache.clear();
                for (EmotionInfo emotionInfo : emotionConfig.getData()) {
                    emotionCache.put(emotionInfo.getId(), emotionInfo);
                }
                // EMOTION_LOADED is posted only after the cache is filled, so listeners can call
                // getEmotionInfo at once.
                postEvent(new EmotionEvent(EmotionEvent.Event.EMOTION_LOADED));
                Logger.e(LOG_TAG, "加载表情配置文件完成，version：" + emotionConfig.getConfigVersion() +
                        ", size:" + emotionConfig.getData().size());
            }
        }
    }

    /**
     * Music counterpart of the local emotion loader: reads music.json into musicConfig and
     * musicCache with the same missing, empty and parse-failure behaviour, then posts
     * MUSIC_LOADED.
     */
    private void loadMusicConfig() {
        final File musicConfigFile = new File(getMusicDir(), MUSIC_CONFIG_FILE);
        if (musicConfigFile.exists()) {
            String json = null;
            try {
                json = CloseUtils.readFile(musicConfigFile, Charset.forName("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (StringUtils.isEmpty(json)) {
                Logger.e(LOG_TAG, "无法加载音乐配置文件");
            } else {
                musicConfig = JsonUtils.fromJson(json, MusicConfig.class);
                if (null == musicConfig) {
                    Logger.e(LOG_TAG, "无法加载音乐配置文件");
                    return;
                }
                musicCache.clear();
                for (MusicInfo musicInfo : musicConfig.getData()) {
                    musicCache.put(musicInfo.getId(), musicInfo);
                }
                postEvent(new EmotionEvent(EmotionEvent.Event.MUSIC_LOADED));
                Logger.e(LOG_TAG, "加载音乐配置文件完成，version：" + musicConfig.getConfigVersion() +
                        ", size:" + musicConfig.getData().size());
            }
        }
    }

    @Override
    public void onRelease() {

    }

    /**
     * Runs on the main thread when the room disconnects and only forgets the current items; it
     * posts no end events and does not stop a MediaPlayer, whose own listener later clears
     * playingMusic again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveRoom(RoomEvents.DisconnectEvent disconnectEvent) {
        playingMusic = null;
        playingEmotion = null;
    }

    /**
     * Plays a music item locally when a seat event arrives, taking the event's seatIndex as the
     * music id. Items missing from musicCache, or whose isSupport check fails for the app's
     * version code, are ignored. playMusic2 runs on an io thread and its outcome is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(RoomEvents.SeatEvent musicEvent) {
        Logger.e(LOG_TAG, "onMusicEvent#event#event.musicId:" + musicEvent.seatIndex);
        MusicInfo musicInfo = getMusicInfo(musicEvent.seatIndex);
        if (musicInfo != null && musicInfo.isSupport(ProcessUtils.getVersionCode(getContext()))) {
            playMusic2(musicEvent.roomId, musicInfo)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.log(LOG_TAG, "onError#e:" + e.getMessage());
                        }

                        @Override
                        public void onNext(Boolean success) {
                            Logger.e(LOG_TAG, "onMusicEvent#onNext#success:" + success);
                        }
                    });
        }
    }

    /**
     * Reports whether an emotion is being shown right now, based on playingEmotion rather than on
     * emotionConfig.
     */
    @Override
    public boolean isEmotionLoaded() {
        return playingEmotion != null;
    }

    /**
     * Likewise true only while playingMusic is set.
     */
    @Override
    public boolean isMusicLoaded() {
        return playingMusic != null;
    }

    @Override
    public int getEmotionConfigVersion() {
        // 0 when no emotion config has been loaded from disk.
        return (emotionConfig == null) ? 0 : emotionConfig.getConfigVersion();
    }

    @Override
    public File getEmotionDir() {
        return emotionDir;
    }

    /**
     * Asks the room server for exclusive sound playback of emotionId in retRoomId, signing the
     * request with the account's user id and signature and sending it through sendRequest with the
     * code 296. Emits true only when the response's wait field is 0; a non-200 code surfaces as a
     * PMError through onError instead.
     */
    @Override
    public Observable<Boolean> playEmotion(final long retRoomId, final int emotionId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                doSubscribe(subscriber);
            }

            public void doSubscribe(final Subscriber<? super Boolean> subscriber) {
                ProtocolBar.BarSoundExclusiveReqeust request = ProtocolBar.BarSoundExclusiveReqeust.newBuilder()
                        .setUserId(CoreManager.get(AccountService.class).getUserId())
                        .setSignature(CoreManager.get(AccountService.class).getSignature())
                        .setEmotionId(emotionId)
                        .setRoomId(retRoomId)
                        .build();
                sendRequest(296, request,
                        new RequestCallback(subscriber) {
                            @Override
                            public void onStreamResponse(int code, CodedInputStream in) {
                                if (code != 200) {
                                    subscriber.onError(new PMError(8195, "协议执行错误"));
                                } else {
                                    // wait starts at -1 so a response that fails to parse is
                                    // reported as false rather than success. Example: wait 0 gives
                                    // true, wait 5 gives false.
                                    int wait = -1;
                                    try {
                                        ProtocolBar.BarSoundExclusiveResponse response =
                                                ProtocolBar.BarSoundExclusiveResponse.parseFrom(in);
                                        wait = response.getWait();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    subscriber.onNext(wait == 0);
                                    subscriber.onCompleted();
                                }
                            }
                        });
            }
        });
    }

    @Override
    public boolean isPlaying() {
        CRSnapshot crSnapshot = get(ChatroomService.class).getSnapshot();
        // A playsound value of 1 means true; any other value, or no snapshot, means false.
        return null != crSnapshot ? crSnapshot.getPlaysound() == 1 : false;
    }

    /**
     * Fetches the server emotion config and, when its version differs from emotionConfig,
     * downloads the emotion zip, verifies and unpacks it into a version folder, saves the config
     * as emoj.json and reloads it from disk. Each path emits one Boolean and completes: true for
     * an unchanged version or a finished update, false for a fetch, download, unzip or save
     * failure. Nothing is emitted once the subscriber has unsubscribed.
     */
    @Override
    public Observable<Boolean> loadEmotionConfig(final boolean force) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                doSubscribe(subscriber);
            }

            public void doSubscribe(final Subscriber<? super Boolean> subscriber) {
                // isEmotionUpdateAllowed returns true unconditionally, so a non-forced call also
                // fetches from the server and the else branch is not reached.
                if (force || isEmotionUpdateAllowed()) {
                    requestEmotionConfig(new ResultCallback<EmotionConfig>() {
                        @Override
                        public void onSuccess(EmotionConfig serverEmotionConfig) {
                            if (!subscriber.isUnsubscribed()) {
                                // A null config here also covers server JSON that
                                // requestEmotionConfig could not parse.
                                if (serverEmotionConfig == null) {
                                    subscriber.onNext(false);
                                    subscriber.onCompleted();
                                } else {
                                    // Example: in-memory version 12 and server version 12 emit
                                    // true with no download; server version 13, or no config
                                    // loaded yet, takes the download path.
                                    if (emotionConfig != null &&
                                            emotionConfig.getConfigVersion() ==
                                                    serverEmotionConfig.getConfigVersion()) {
                                        Logger.e(LOG_TAG, "updateEmotionConfig# but configVersion same:"
                                                + serverEmotionConfig.getConfigVersion());
                                        subscriber.onNext(true);
                                        subscriber.onCompleted();
                                    } else {
                                        downloadEmotionZip(serverEmotionConfig, new ResultCallback<String>() {
                                            @Override
                                            public void onSuccess(String emotionZipFile) {
                                                if (!subscriber.isUnsubscribed()) {
                                                    // The download callback can succeed with a path, so
                                                    // the file's existence is checked before unpacking
                                                    // it.
                                                    if (!CloseUtils.exists(emotionZipFile)) {
                                                        Logger.e(LOG_TAG, "updateEmotionConfig#down load latest" +
                                                                " emotion zip file fail");
                                                        subscriber.onNext(false);
                                                        subscriber.onCompleted();
                                                    } else if (!unzipEmotions(serverEmotionConfig.getResouceMd5(),
                                                            serverEmotionConfig.getConfigVersion(),
                                                            emotionZipFile)) {
                                                        // unzipEmotions has already removed its own
                                                        // temporary folder on failure; only the downloaded
                                                        // zip is left to delete.
                                                        Logger.e(LOG_TAG, "updateEmotionConfig# but unzip file fail");
                                                        CloseUtils.deleteFile(emotionZipFile);
                                                        subscriber.onNext(false);
                                                        subscriber.onCompleted();
                                                    } else if (!saveEmotionConfig(serverEmotionConfig)) {
                                                        Logger.e(LOG_TAG, "updateEmotionConfig# but save" +
                                                                " EmotionConfig file fail");
                                                        CloseUtils.deleteFile(emotionZipFile);
                                                        // The unpacked folder for the new version is removed
                                                        // so it does not sit beside an emoj.json that still
                                                        // names the old version.
                                                        deleteEmotionFiles(serverEmotionConfig);
                                                        subscriber.onNext(false);
                                                        subscriber.onCompleted();
                                                    } else {
                                                        CloseUtils.deleteFile(emotionZipFile);
                                                        // Reloading from disk rather than assigning
                                                        // serverEmotionConfig rebuilds emotionCache and
                                                        // posts EMOTION_LOADED from the saved file.
                                                        loadEmotionConfig();
                                                        // The last-check time is recorded only after a
                                                        // complete update, not when the version was
                                                        // unchanged or a step failed.
                                                        ConfigPrefs.getInstance(getContext()).
                                                                setLastCheckEmotion(System.currentTimeMillis());
                                                        subscriber.onNext(true);
                                                        subscriber.onCompleted();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(int errorCode, String errorMsg) {
                                                if (!subscriber.isUnsubscribed()) {
                                                    subscriber.onNext(false);
                                                    subscriber.onCompleted();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        // A failed fetch emits false rather than an error, so callers such as
                        // loadEmotionList and loadEmotion turn it into their own PMError.
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                        }
                    });
                } else {
                    Logger.e(LOG_TAG, "updateEmotionConfig#bug should not check");
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public Observable<List<EmotionInfo>> loadEmotionList(final boolean force) {
        return Observable.create(new Observable.OnSubscribe<List<EmotionInfo>>() {
            @Override
            public void call(Subscriber<? super List<EmotionInfo>> subscriber) {
                doSubscribe(subscriber);
            }

            public void doSubscribe(final Subscriber<? super List<EmotionInfo>> subscriber) {
                // Without force and with a config in memory, the cached list is returned without
                // contacting the server. Otherwise a forced reload runs first.
                if (!force && emotionConfig != null) {
                    subscriber.onNext(emotionConfig.getData());
                    subscriber.onCompleted();
                } else {
                    loadEmotionConfig(true).subscribe(new Observer<Boolean>() {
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
                        public void onNext(Boolean loaded) {
                            if (!subscriber.isUnsubscribed()) {
                                if (!loaded) {
                                    subscriber.onError(new PMError(8193, "error"));
                                } else {
                                    // emotionConfig is read after the forced reload; an unchanged
                                    // server version also emits true, and then the list already in
                                    // memory is returned.
                                    subscriber.onNext(emotionConfig.getData());
                                    subscriber.onCompleted();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public EmotionInfo getEmotionInfo(int id) {
        // Cache lookup only; returns null for ids not in the last loaded config, including before
        // any config has been loaded.
        return emotionCache.get(id);
    }

    /**
     * Serves an id from the cache when possible; otherwise forces a config reload and looks again,
     * failing with a PMError when the reload reports false or the id is still absent afterwards.
     */
    @Override
    public Observable<EmotionInfo> loadEmotion(final int id) {
        return Observable.create(new Observable.OnSubscribe<EmotionInfo>() {
            @Override
            public void call(Subscriber<? super EmotionInfo> subscriber) {
                doSubscribe(subscriber);
            }

            public void doSubscribe(final Subscriber<? super EmotionInfo> subscriber) {
                EmotionInfo emotionInfo = getEmotionInfo(id);
                if (emotionInfo != null) {
                    subscriber.onNext(emotionInfo);
                    subscriber.onCompleted();
                } else {
                    loadEmotionConfig(true).subscribe(new Observer<Boolean>() {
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
                        public void onNext(Boolean loaded) {
                            if (!subscriber.isUnsubscribed()) {
                                if (!loaded) {
                                    subscriber.onError(new PMError(8193, "error"));
                                } else {
                                    EmotionInfo emotionInfo = getEmotionInfo(id);
                                    if (emotionInfo == null) {
                                        subscriber.onError(new PMError(8193,
                                                "无法找到id对应的表情"));
                                    } else {
                                        subscriber.onNext(emotionInfo);
                                        subscriber.onCompleted();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows an emotion only when its needed client version is at most the app's version code;
     * otherwise nothing happens and no events are posted. After getPlayTime milliseconds a
     * main-thread timer ends whichever emotion is current at that moment, so if a newer emotion
     * started meanwhile, that newer one is ended.
     */
    @Override
    public void showEmotionIcon(EmotionInfo emotionInfo, EmotionImageView emotionIcon) {
        if (emotionInfo.getNeedClientVersion() <=
                ProcessUtils.getVersionCode(getContext())) {
            playingEmotion = emotionInfo;
            ViewUtils.setVisibility(emotionIcon, View.VISIBLE);
            emotionIcon.play(emotionInfo);
            postEvent(new EmotionEvent(EmotionEvent.Event.PLAY_EMOTION_START, playingEmotion));
            Observable.timer(emotionInfo.getPlayTime(), TimeUnit.MILLISECONDS).
                    observeOn(MainThreadScheduler.get()).
                    subscribe(this::endEmotionOnTimer);
        }
    }

    /**
     * Posts PLAY_EMOTION_END and clears playingEmotion; the null check makes a second timer, or
     * one firing after stopPlaying or a disconnect, post nothing.
     */
    void endEmotionOnTimer(Long left) {
        if (playingEmotion != null) {
            postEvent(new EmotionEvent(EmotionEvent.Event.PLAY_EMOTION_END, playingEmotion));
            playingEmotion = null;
        }
    }

    /**
     * Same as showEmotionIcon but passes strPlayTime to playWithResult; the end timer still uses
     * the EmotionInfo's own getPlayTime, not strPlayTime.
     */
    @Override
    public void showEmotion(EmotionInfo streamEmotionInfo, int strPlayTime, EmotionImageView emotionIcon) {
        if (streamEmotionInfo.getNeedClientVersion() <=
                ProcessUtils.getVersionCode(getContext())) {
            playingEmotion = streamEmotionInfo;
            ViewUtils.setVisibility(emotionIcon, View.VISIBLE);
            emotionIcon.playWithResult(streamEmotionInfo, strPlayTime);
            postEvent(new EmotionEvent(EmotionEvent.Event.PLAY_EMOTION_START, playingEmotion));
            Observable.timer(streamEmotionInfo.getPlayTime(), TimeUnit.MILLISECONDS).
                    observeOn(MainThreadScheduler.get()).
                    subscribe(this::endEmotionWithIndexOnTimer);
        }
    }

    /**
     * Identical to endEmotionOnTimer; it is the timer target used by showEmotion.
     */
    void endEmotionWithIndexOnTimer(Long left) {
        if (playingEmotion != null) {
            postEvent(new EmotionEvent(EmotionEvent.Event.PLAY_EMOTION_END, playingEmotion));
            playingEmotion = null;
        }
    }

    /**
     * Posts PLAY_EMOTION_END unconditionally, with a null emotion if nothing was showing, and
     * leaves the view alone; a pending end timer later finds playingEmotion null and posts
     * nothing.
     */
    @Override
    public void stopPlaying() {
        postEvent(new EmotionEvent(EmotionEvent.Event.PLAY_EMOTION_END, playingEmotion));
        playingEmotion = null;
    }

    @Override
    public int getMusicConfigVersion() {
        return (musicConfig == null) ? 0 : musicConfig.getConfigVersion();
    }

    @Override
    public File getMusicDir() {
        return musicDir;
    }

    /**
     * Music counterpart of loadEmotionConfig, but updates per item: only entries that are new or
     * whose resource changed are downloaded, each as its own zip. Emits one Boolean and completes,
     * with false for a fetch, item or save failure.
     */
    @Override
    public Observable<Boolean> loadMusicConfig(final boolean force) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                doSubscribe(subscriber);
            }

            public void doSubscribe(final Subscriber<? super Boolean> subscriber) {
                // isMusicUpdateAllowed returns true unconditionally, so a non-forced call also
                // fetches.
                if (force || isMusicUpdateAllowed()) {
                    requestMusicConfig(new ResultCallback<MusicConfig>() {
                        @Override
                        public void onSuccess(final MusicConfig serverMusicConfig) {
                            if (!subscriber.isUnsubscribed()) {
                                if (serverMusicConfig == null) {
                                    subscriber.onNext(false);
                                    subscriber.onCompleted();
                                } else {
                                    if (musicConfig != null &&
                                            musicConfig.getConfigVersion() ==
                                                    serverMusicConfig.getConfigVersion()) {
                                        Logger.e(LOG_TAG, "updateMusicConfig# but configVersion same:"
                                                + serverMusicConfig.getConfigVersion());
                                        subscriber.onNext(true);
                                        subscriber.onCompleted();
                                    } else {
                                        // musicConfig may be null here; findChangedMusic then
                                        // treats every server item as new.
                                        final List<MusicInfo> needToUpdate =
                                                findChangedMusic(musicConfig, serverMusicConfig);
                                        if (CollectionUtils.isEmpty(needToUpdate)) {
                                            Logger.e(LOG_TAG, "updateMusicConfig# but not item need to update");
                                            // With nothing to download, only the config is saved
                                            // and reloaded; this path does not update the
                                            // last-check time.
                                            if (saveMusicConfig(serverMusicConfig)) {
                                                loadMusicConfig();
                                                subscriber.onNext(true);
                                                subscriber.onCompleted();
                                            } else {
                                                Logger.log(LOG_TAG, "updateMusicConfig#but save config fail");
                                                subscriber.onNext(false);
                                                subscriber.onCompleted();
                                            }
                                        } else {
                                            // Zips are downloaded into music/temp, which is
                                            // deleted only after every item has succeeded.
                                            final File tempDir = new File(getMusicDir(), "temp");
                                            // downloadMusicItems emits one pair per item and never
                                            // completes, so the end is detected here by removing
                                            // finished items from needToUpdate until it is empty.
                                            // Example: three changed items; after two successes
                                            // one is left, and the third success triggers the
                                            // save.
                                            downloadMusicItems(tempDir, needToUpdate).subscribe(
                                                    new Observer<Pair<MusicInfo, Boolean>>() {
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
                                                        public void onNext(final Pair<MusicInfo, Boolean> pairResult) {
                                                            if (!subscriber.isUnsubscribed()) {
                                                                // The first failed item ends the update: false is
                                                                // emitted and the subscription dropped, so pairs for
                                                                // the remaining items are ignored.
                                                                if (!pairResult.second) {
                                                                    Logger.log(LOG_TAG, "updateMusicConfig#but update item fail:" +
                                                                            pairResult.first.getId());
                                                                    subscriber.onNext(false);
                                                                    subscriber.onCompleted();
                                                                    subscriber.unsubscribe();
                                                                } else {
                                                                    // Each pair carries the same MusicInfo object taken
                                                                    // from needToUpdate, so remove finds it.
                                                                    needToUpdate.remove(pairResult.first);
                                                                    if (needToUpdate.size() == 0) {
                                                                        CloseUtils.deleteFile(tempDir);
                                                                        Logger.e(LOG_TAG, "updateMusicConfig# update item finish");
                                                                        if (saveMusicConfig(serverMusicConfig)) {
                                                                            loadMusicConfig();
                                                                            ConfigPrefs.getInstance(getContext()).
                                                                                    setLastCheckMusic(System.currentTimeMillis());
                                                                            subscriber.onNext(true);
                                                                            subscriber.onCompleted();
                                                                        } else {
                                                                            Logger.log(LOG_TAG, "updateMusicConfig#but save config fail");
                                                                            subscriber.onNext(false);
                                                                            subscriber.onCompleted();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                        }
                    });
                } else {
                    Logger.e(LOG_TAG, "updateMusicConfig#bug should not check");
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Lists the server items to download: those whose id has no entry in the old config, and those
     * whose resource differs by isResourceEqual. Items present only in the old config are not
     * listed. Example: old ids 1 and 2, server ids 1, 2 and 3 with item 2's resource changed,
     * gives [2, 3].
     */
    private List<MusicInfo> findChangedMusic(MusicConfig oldMusicConfig, MusicConfig serverMusicConfig) {
        final List<MusicInfo> needToUpdate = new ArrayList<MusicInfo>();
        for (MusicInfo info : serverMusicConfig.getData()) {
            MusicInfo old = (oldMusicConfig == null) ? null : oldMusicConfig.getMusicInfo(info.getId());
            if (old == null) {
                needToUpdate.add(info);
            } else {
                if (!info.isResourceEqual(old)) {
                    needToUpdate.add(info);
                }
            }
        }
        return needToUpdate;
    }

    /**
     * Starts one download per item without waiting between them and emits a (MusicInfo, Boolean)
     * pair as each callback arrives, so pairs can come in any order. A true pair means the zip's
     * MD5 matched getResourceMd5 and it unpacked into music/unzip. The Observable emits no
     * onCompleted.
     */
    private Observable<Pair<MusicInfo, Boolean>> downloadMusicItems(final File tempDir, final List<MusicInfo> needToUpdate) {
        return Observable.create(new Observable.OnSubscribe<Pair<MusicInfo, Boolean>>() {
            @Override
            public void call(Subscriber<? super Pair<MusicInfo, Boolean>> subscriber) {
                doSubscribe(subscriber);
            }

            public void doSubscribe(final Subscriber<? super Pair<MusicInfo, Boolean>> subscriber) {
                for (final MusicInfo info : needToUpdate) {
                    // The zip file is named after the item's getENName, which also forms its
                    // download URL.
                    final File zipFile = new File(tempDir, info.getENName() + ".zip");
                    downloadMusicZip(info, zipFile, new ResultCallback<Pair<MusicInfo, File>>() {
                        @Override
                        public void onSuccess(Pair<MusicInfo, File> zipFilePair) {
                            // A null file comes from downloadMusicZip when the item has no MD5 or
                            // the target is empty; it is reported as a failed item.
                            if (zipFilePair.second == null) {
                                subscriber.onNext(Tuples.of(zipFilePair.first, false));
                            } else if (!validZipFile(zipFilePair.first.getResourceMd5(),
                                    zipFilePair.second.getAbsolutePath())) {
                                Logger.e(LOG_TAG, "updateMusicInfo#validZipFile not value");
                                subscriber.onNext(Tuples.of(zipFilePair.first, false));
                            } else {
                                // All items unpack into the same music/unzip folder, and each zip
                                // is deleted only after its unzip succeeded.
                                final File unzipDir = new File(getMusicDir(), "unzip");
                                if (!unzipFile(zipFilePair.second, unzipDir)) {
                                    subscriber.onNext(Tuples.of(zipFilePair.first, false));
                                } else {
                                    CloseUtils.deleteFile(zipFilePair.second);
                                    subscriber.onNext(Tuples.of(zipFilePair.first, true));
                                }
                            }
                        }

                        // A failed download becomes a false pair for that item instead of an
                        // error, so the consumer handles every outcome in onNext.
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            subscriber.onNext(Tuples.of(info, false));
                        }
                    });
                }
            }
        });
    }

    /**
     * Unpacks a music zip with ZipUtils, turning an IOException into false.
     */
    private boolean unzipFile(File zipFile, File toDir) {
        boolean unzipOK = false;
        try {
            ZipUtils.unzip(zipFile, toDir);
            unzipOK = true;
        } catch (IOException e) {
            e.printStackTrace();
            unzipOK = false;
        }
        return unzipOK;
    }

    /**
     * Downloads the item's zip to target asynchronously. A missing MD5 or an empty target reports
     * success with a null file at once, without a request; an exception or a null result file
     * reports failure with code 8193.
     */
    private void downloadMusicZip(final MusicInfo info, File target,
                                  final ResultCallback<Pair<MusicInfo, File>> callback) {
        if (CollectionUtils.isEmpty(info.getResourceMd5())
                || CollectionUtils.isEmpty(target)) {
            if (callback != null) {
                callback.onSuccess(Tuples.of(info, null));
            }
        } else {
            String fileUrl = getMusicZipUrl(info);
            AsyncHttpGet backgroundRequest = new AsyncHttpGet(fileUrl);
            AsyncHttpClient.getDefaultInstance()
                    .executeFile(backgroundRequest, target.getAbsolutePath(),
                            new AsyncHttpClient.FileCallback() {
                                @Override
                                public void onCompleted(Exception e, AsyncHttpResponse response, File result) {
                                    if (e != null || result == null) {
                                        if (callback != null) {
                                            callback.onFailure(8193, "无法下载音乐压缩包");
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onSuccess(Tuples.of(info, result));
                                        }
                                    }
                                }
                            });
        }
    }

    @Override
    public MusicInfo getMusicInfo(int id) {
        // Cache lookup only; null when the id is not in the last loaded music config.
        return musicCache.get(id);
    }

    /**
     * Serves an id from musicCache when possible; otherwise forces a music config reload and looks
     * again, failing with a PMError when the reload reports false or the id is still absent.
     */
    @Override
    public Observable<MusicInfo> loadMusic(final int id) {
        return Observable.create(new Observable.OnSubscribe<MusicInfo>() {
            @Override
            public void call(Subscriber<? super MusicInfo> subscriber) {
                doSubscribe(subscriber);
            }

            public void doSubscribe(final Subscriber<? super MusicInfo> subscriber) {
                MusicInfo musicInfo = getMusicInfo(id);
                if (musicInfo != null) {
                    subscriber.onNext(musicInfo);
                    subscriber.onCompleted();
                } else {
                    loadMusicConfig(true).subscribe(new Observer<Boolean>() {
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
                        public void onNext(Boolean loaded) {
                            if (!subscriber.isUnsubscribed()) {
                                if (!loaded) {
                                    subscriber.onError(new PMError(8193, "error"));
                                } else {
                                    MusicInfo musicInfo = getMusicInfo(id);
                                    if (musicInfo == null) {
                                        subscriber.onError(new PMError(8193,
                                                "无法找到id对应的音乐"));
                                    } else {
                                        subscriber.onNext(musicInfo);
                                        subscriber.onCompleted();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * As loadEmotionList for music; after a reload the list is read from musicConfig as rebuilt by
     * the local loader.
     */
    @Override
    public Observable<List<MusicInfo>> loadMusicList(final boolean force) {
        return Observable.create(new Observable.OnSubscribe<List<MusicInfo>>() {
            @Override
            public void call(Subscriber<? super List<MusicInfo>> subscriber) {
                doSubscribe(subscriber);
            }

            public void doSubscribe(final Subscriber<? super List<MusicInfo>> subscriber) {
                // Without force and with a config in memory, the cached list is returned directly.
                // Otherwise a forced reload runs first.
                if (!force && musicConfig != null) {
                    subscriber.onNext(musicConfig.getData());
                    subscriber.onCompleted();
                } else {
                    loadMusicConfig(true).subscribe(new Observer<Boolean>() {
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
                        public void onNext(Boolean loaded) {
                            if (!subscriber.isUnsubscribed()) {
                                if (!loaded) {
                                    subscriber.onError(new PMError(8193, "error"));
                                } else {
                                    subscriber.onNext(musicConfig.getData());
                                    subscriber.onCompleted();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Announces a music item to the room in two steps: playEmotion with the music id requests the
     * sound slot, and only if that returns true does ChatroomService.sayMusic announce it with the
     * user's id. A null info emits false. Errors from either step go to onError; unlike the other
     * methods this does not check isUnsubscribed.
     */
    @Override
    public Observable<Boolean> playMusic(long retRoomId, final MusicInfo info) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                doSubscribe(subscriber);
            }

            public void doSubscribe(final Subscriber<? super Boolean> subscriber) {
                if (info == null) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                } else {
                    // The music id is sent in the emotion id field of playEmotion.
                    playEmotion(retRoomId, info.getId()).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(Boolean sent) {
                            if (!sent) {
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            } else {
                                // The final Boolean is sayMusic's result; nothing is played on
                                // this device here, that is done by playMusic2, which onMusicEvent
                                // calls.
                                CoreManager.get(ChatroomService.class).sayMusic(get(AccountService.class).getUserId(), info.getId())
                                        .subscribe(new Observer<Boolean>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                subscriber.onError(e);
                                            }

                                            @Override
                                            public void onNext(Boolean result) {
                                                Logger.e(LOG_TAG, "requestSendMusic#success:" + result);
                                                subscriber.onNext(result);
                                                subscriber.onCompleted();
                                            }
                                        });
                            }
                        }
                    });
                }
            }

        });
    }

    /**
     * Plays a music item on this device: marks it current, posts PLAY_MUSIC_START, starts a
     * MediaPlayer and schedules PLAY_MUSIC_END after getDuration milliseconds. It emits true even
     * if the player failed to start, since startMusicPlayer reports nothing back.
     */
    private Observable<Boolean> playMusic2(long retRoomId, final MusicInfo info) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                doSubscribe(subscriber);
            }

            public void doSubscribe(final Subscriber<? super Boolean> subscriber) {
                if (info == null) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                } else {
                    playingMusic = info;
                    postEvent(new EmotionEvent(EmotionEvent.Event.PLAY_MUSIC_START, info));

                    startMusicPlayer(info);
                    // The end event is tied to getDuration, not to the player's completion; the
                    // player listeners only release the player and clear playingMusic.
                    Observable.timer(info.getDuration(), TimeUnit.MILLISECONDS).
                            observeOn(MainThreadScheduler.get()).
                            subscribe(left -> onMusicPlayEnd(info, left));
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }

            // Clears playingMusic even if another item started meanwhile, and posts the end event
            // for the item this timer was created for.
            final void onMusicPlayEnd(MusicInfo info, Long left) {
                playingMusic = null;
                postEvent(new EmotionEvent(EmotionEvent.Event.PLAY_MUSIC_END, info));
            }
        });
    }

    /**
     * Sets the music stream volume from the voice-call volume, then prepares and starts a player
     * on the item's local file. The player is released by its completion or error listener, or
     * here if setting it up throws an IOException.
     */
    private void startMusicPlayer(MusicInfo musicInfo) {
        MediaPlayer player = new MediaPlayer();
        try {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // music volume follows 80% of the current voice call volume ratio
            final float v = (float) am.getStreamVolume(AudioManager.STREAM_VOICE_CALL) /
                    am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            // Example: voice call volume 3 of max 5 gives v = 0.6; with a music maximum of 15 the
            // music stream is set to (int)(0.6 × 0.8 × 15) = (int)7.2 = 7.
            final int streamMusicVolume = (int) (v * 0.8F * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // FLAG_REMOVE_SOUND_AND_VIBRATE asks the system to drop any sound or vibration tied to
            // this volume change.
            am.setStreamVolume(AudioManager.STREAM_MUSIC,
                    streamMusicVolume,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            player.setDataSource(EmotionResources.getMusicFilePath(musicInfo));
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare is synchronous, so a missing or unreadable file throws here and the catch
            // releases the player before start is reached.
            player.prepare();
            // Listeners are attached before start so completion or an error during playback
            // releases this player and clears playingMusic.
            player.setOnCompletionListener(mp -> releasePlayer(player, mp));
            player.setOnErrorListener((mp, what, extra) -> releasePlayerOnError(player, mp, what, extra));
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
        }
    }

    /**
     * Completion listener target: releases the player passed in and clears playingMusic.
     */
    void releasePlayer(MediaPlayer player, MediaPlayer exploder) {
        if (player != null) {
            player.release();
        }
        playingMusic = null;
    }

    /**
     * Error listener target with the same release and clearing; returning false reports the error
     * to MediaPlayer as not handled.
     */
    boolean releasePlayerOnError(MediaPlayer player, MediaPlayer exploder, int i, int i2) {
        if (player != null) {
            player.release();
        }
        playingMusic = null;
        return false;
    }

    /**
     * Returns true unconditionally, so non-forced emotion refreshes are not skipped.
     */
    private boolean isEmotionUpdateAllowed() {
        return true;
    }

    /**
     * Returns true unconditionally, so non-forced music refreshes are not skipped.
     */
    private boolean isMusicUpdateAllowed() {
        return true;
    }

    /**
     * GETs the emotion config JSON as UTF-8 and hands it to callback. Any non-empty response
     * counts as success even if it does not parse: then onSuccess receives null, because a null
     * parse result makes the toString log throw and the catch absorbs it. An exception or empty
     * body reports failure.
     */
    private void requestEmotionConfig(final ResultCallback<EmotionConfig> callback) {
        final String emotionConfigFile = ServerUrls.getEmojiJsonUrl();
        Logger.e(LOG_TAG, "requestEmotionConfig#url:" + emotionConfigFile);

        AsyncHttpClient.getDefaultInstance().execute(new AsyncHttpGet(emotionConfigFile),
                new StringParser(Charset.forName("utf-8")),
                new AsyncHttpClient.StringCallback() {
                    @Override
                    public void onCompleted(Exception e, AsyncHttpResponse response, String result) {
                        if (e == null && !CollectionUtils.isEmpty(result)) {
                            Logger.e(LOG_TAG, "requestEmotionConfig:result:" + result);
                            EmotionConfig emotionConfig = null;
                            try {
                                emotionConfig = JsonUtils.fromJson(result, EmotionConfig.class);
                                Logger.e(LOG_TAG, "requestEmotionConfig:emotionConfig:" +
                                        emotionConfig.toString());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            if (callback != null) {
                                callback.onSuccess(emotionConfig);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(8193, "无法获取配置文件");
                            }
                        }
                    }
                });
    }

    /**
     * Same steps as requestEmotionConfig for the music config URL, delivering a MusicConfig or
     * null.
     */
    private void requestMusicConfig(final ResultCallback<MusicConfig> callback) {
        final String musicConfigFile = ServerUrls.getMusicJsonUrl();
        Logger.e(LOG_TAG, "requestMusicConfig#url:" + musicConfigFile);

        AsyncHttpClient.getDefaultInstance().execute(new AsyncHttpGet(musicConfigFile),
                new StringParser(Charset.forName("utf-8")),
                new AsyncHttpClient.StringCallback() {
                    @Override
                    public void onCompleted(Exception e, AsyncHttpResponse response, String result) {
                        if (e == null && !CollectionUtils.isEmpty(result)) {
                            Logger.e(LOG_TAG, "requestMusicConfig:result:" + result);
                            MusicConfig musicConfig = null;
                            try {
                                musicConfig = JsonUtils.fromJson(result, MusicConfig.class);
                                Logger.e(LOG_TAG, "requestMusicConfig:musicConfig:" + musicConfig.toString());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            if (callback != null) {
                                callback.onSuccess(musicConfig);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(8193, "无法获取配置文件");
                            }
                        }
                    }
                });
    }

    private String getMusicZipUrl(MusicInfo info) {
        // The zip URL is derived from the item's getENName.
        return ServerUrls.getMusicZipUrl(info.getENName());
    }

    /**
     * Downloads the emotion zip to emoj.zip in the emotion folder. Only an exception counts as
     * failure; on success the callback gets the file's absolute path, and the caller checks that
     * the file exists before using it.
     */
    private void downloadEmotionZip(EmotionConfig serverEmotionConfig, final ResultCallback<String> callback) {
        final File localZipFile = new File(getEmotionDir(), "emoj.zip");
        final String remoteZipFile = ServerUrls.getEmojiZipUrl();
        AsyncHttpGet backgroundRequest = new AsyncHttpGet(remoteZipFile);
        AsyncHttpClient.getDefaultInstance()
                .executeFile(backgroundRequest, localZipFile.getAbsolutePath(),
                        new AsyncHttpClient.FileCallback() {
                            @Override
                            public void onCompleted(Exception e, AsyncHttpResponse response, File result) {
                                if (e != null) {
                                    if (callback != null) {
                                        callback.onFailure(8193, "无法下载表情压缩包");
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onSuccess(result.getAbsolutePath());
                                    }
                                }
                            }
                        });
    }

    /**
     * Serializes the config to JSON and writes emoj.json; returns false on IOException, and the
     * caller then deletes the unpacked version folder.
     */
    private boolean saveEmotionConfig(EmotionConfig serverEmotionConfig) {
        boolean saved = false;
        final String json = JsonUtils.toJson(serverEmotionConfig);
        final File configFile = new File(getEmotionDir(), EMOTION_CONFIG_FILE);
        Logger.e(LOG_TAG, "saveEmotionConfig#configFile:" + configFile.getAbsolutePath());
        try {
            CloseUtils.writeFile(configFile, json);
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }
        return saved;
    }

    /**
     * Serializes the config to music.json; returns false on IOException, and the callers then emit
     * false without reloading.
     */
    private boolean saveMusicConfig(MusicConfig musicConfig) {
        boolean saved = false;
        final String json = JsonUtils.toJson(musicConfig);
        final File configFile = new File(getMusicDir(), MUSIC_CONFIG_FILE);
        Logger.e(LOG_TAG, "saveEmotionConfig#configFile:" + configFile.getAbsolutePath());
        try {
            CloseUtils.writeFile(configFile, json);
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }
        return saved;
    }

    /**
     * Removes the emotion/<version> folder that unzipEmotions produced for this config.
     */
    private void deleteEmotionFiles(EmotionConfig configToSave) {
        final File dir = new File(getEmotionDir(), String.valueOf(configToSave.getConfigVersion()));
        CloseUtils.deleteFile(dir);
    }

    /**
     * True when a folder named after the loaded emotion config version exists in the emotion
     * folder and reports a non-zero length; false when no config is loaded.
     */
    private boolean isEmotionFileExist() {
        if (emotionConfig == null) {
            return false;
        }
        final File emotions =
                new File(getEmotionDir(), String.valueOf(emotionConfig.getConfigVersion()));
        Logger.e(LOG_TAG, "isEmotionFileExist#folder:" + emotions.getAbsolutePath());
        return emotions.exists() && emotions.isDirectory() && emotions.length() > 0;
    }

    /**
     * Music counterpart of isEmotionFileExist, checking music/<version> for the loaded music
     * config.
     */
    private boolean isMusicFileExist() {
        if (musicConfig == null) {
            return false;
        }
        final File musics =
                new File(getMusicDir(), String.valueOf(musicConfig.getConfigVersion()));
        Logger.e(LOG_TAG, "isMusicFileExist#folder:" + musics.getAbsolutePath());
        return musics.exists() && musics.isDirectory() && musics.length() > 0;
    }

    /**
     * Checks the downloaded zip's MD5, then unpacks inside emotion/<version>_temp: the outer zip
     * into zip/, each inner .zip into unzip/<name>, then zip/ is deleted and <version>_temp is
     * renamed to <version>. Example: version 7 and an inner smile.zip end up at
     * emotion/7/unzip/smile. A failure after the MD5 check deletes the temp folder and returns
     * false.
     */
    private boolean unzipEmotions(String md5, int version, String zipFilePath) {
        boolean unzipOK = false;

        boolean existThisVersion =
                validZipFile(md5, zipFilePath);
        if (!existThisVersion) {
            Logger.e(LOG_TAG, "unzipEmotions#first step#unzip root#false, md5 not valid");
            unzipOK = false;
        } else {
            String tempFolder = new File(getEmotionDir(), version + "_temp").getAbsolutePath();
            File rootToDir = new File(tempFolder, "zip");
            Logger.e(LOG_TAG, "unzipEmotions#first step#unzip root# toDir:" +
                    rootToDir.getAbsolutePath());
            unzipOK = unzipZipFile(zipFilePath, rootToDir.getAbsolutePath());
            if (!unzipOK) {
                Logger.e(LOG_TAG, "unzipEmotions#first step#unzip root# false");
                CloseUtils.deleteFile(tempFolder);
                unzipOK = false;
            } else {
                boolean childOk = true;
                File[] zips = rootToDir.listFiles();
                int totalCount = zips.length;
                int finished = 0;
                for (File zipFile : zips) {
                    Logger.e(LOG_TAG, "zipFile:" + zipFile.getAbsolutePath());
                    // Entries that are not .zip files are skipped but still counted in the
                    // progress log.
                    if (!StringUtils.equalsIgnoreCase("zip",
                            CloseUtils.getExtension(zipFile.getAbsolutePath()))) {
                        Logger.e(LOG_TAG, "unzipEmotions#second step#unzip child emotions#(" +
                                (finished + 1) + "/" + totalCount + "), not zip file, skip");
                        ++finished;
                        continue;
                    }
                    Logger.e(LOG_TAG, "unzipEmotions#second step#unzip child emotions#(" +
                            (finished + 1) + "/" + totalCount + "), zipFile:" +
                            zipFile.getAbsolutePath());
                    File toDir = new File(getEmotionDir(), version + "_temp" +
                            File.separator + "unzip" + File.separator +
                            CloseUtils.getFileNameNoExt(zipFile.getAbsolutePath()));
                    boolean unzipChildOk =
                            unzipZipFile(zipFile.getAbsolutePath(), toDir.getAbsolutePath());
                    if (!unzipChildOk) {
                        // The first inner zip that fails stops the loop; folders already unpacked
                        // are removed with the temp folder below.
                        childOk = false;
                        break;
                    } else {
                        Logger.e(LOG_TAG, "unzipEmotions#second step#unzip child emotions#(" +
                                (finished + 1) + "/" + totalCount + ") success");
                    }
                    ++finished;
                }
                if (!childOk) {
                    Logger.e(LOG_TAG, "unzipEmotions#second step#unzip child emotions#false");
                    CloseUtils.deleteFile(rootToDir);
                    CloseUtils.deleteFile(tempFolder);
                    unzipOK = false;
                } else {
                    // Deleting zip/ before the rename keeps the outer zip's contents out of the
                    // version folder, leaving only the unzip/ tree.
                    CloseUtils.deleteFile(rootToDir);
                    String oldFilePath = tempFolder;
                    String newName = new File(getEmotionDir(), String.valueOf(version)).getAbsolutePath();
                    Logger.e(LOG_TAG, "oldFilePath:" + tempFolder + ", newName:" + newName);

                    // A failed rename deletes the temp folder and returns false.
                    boolean rename = CloseUtils.rename(oldFilePath, newName);
                    if (!rename) {
                        Logger.e(LOG_TAG, "unzipEmotions#third step#rename#false");
                        unzipOK = false;
                        CloseUtils.deleteFile(tempFolder);
                    } else {
                        Logger.e(LOG_TAG, "unzipEmotions#third step#rename#true");
                        unzipOK = true;
                    }
                }
            }
        }
        return unzipOK;
    }

    /**
     * False when the file is absent, hashing throws an IOException, or the digests differ; the
     * comparison ignores case, so upper- and lower-case MD5 strings in the config both match.
     */
    private boolean validZipFile(String __zipMd5, String zipFilePath) {
        boolean zipFileExist = CloseUtils.exists(zipFilePath);
        if (!zipFileExist) {
            return false;
        }
        boolean md5Ok;
        try {
            String fileMd5 = CryptoUtils.NameHasher.md5(new File(zipFilePath));
            md5Ok = StringUtils.equalsIgnoreCase(fileMd5, __zipMd5);
            if (!md5Ok) {
                Logger.e(LOG_TAG, "validZipFile#md5:" + fileMd5 + ", fileMd5:" + __zipMd5);
            }
        } catch (IOException e) {
            e.printStackTrace();
            md5Ok = false;
        }
        return md5Ok;
    }

    /**
     * String-path form of unzipFile used by unzipEmotions, turning an IOException into false.
     */
    private boolean unzipZipFile(String zipFilePath, String toDir) {
        boolean unzipOK;
        try {
            ZipUtils.unzip(new File(zipFilePath), new File(toDir));
            unzipOK = true;
        } catch (IOException e) {
            e.printStackTrace();
            unzipOK = false;
        }
        return unzipOK;
    }
}
