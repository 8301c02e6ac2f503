/*
 * Stand-in for RtcEngine of Agora's voice SDK (io.agora.rtc), whose native libraries don't load on
 * the JVM. A voice engine without audio: it keeps the state the calls set (channel, uid, mute
 * flags, speaker, volume, mixing, tests) and, like the SDK, answers a join with
 * onJoinChannelSuccess and a leave with onLeaveChannel on a thread of its own. Nothing is heard,
 * so it reports no volumes and no other users.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_REFUSED = -5;

    private static final ExecutorService callbacks = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RtcEngine-callbacks");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;

    private String channel;
    private int uid;
    private String callId;
    private long joinedAt;
    private boolean muteLocal;
    private boolean muteAllRemote;
    private final Set<Integer> mutedRemotes = new HashSet<>();
    private boolean speakerphone;
    private int speakerphoneVolume = 255;
    private boolean preferHeadset;
    private boolean monitorHeadset;
    private boolean monitorBluetoothHeadset;
    private boolean monitorConnection;
    private boolean highPerfWifi;
    private int volumeIndicationInterval;
    private int volumeIndicationSmooth;
    private int logFilter;
    private boolean videoEnabled = true;
    private boolean echoTest;
    private boolean lastmileTest;
    private String mixingFile;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || appId == null || appId.isEmpty() || handler == null) {
            throw new IllegalArgumentException("RtcEngine needs a context, an app id and a handler");
        }
        return new RtcEngine(context, appId, handler);
    }

    /** Joins at once; onJoinChannelSuccess follows. The key and optional info are not checked. */
    public synchronized int joinChannel(String key, final String channelName, String optionalInfo, final int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null || echoTest) {
            return ERR_REFUSED;
        }
        channel = channelName;
        uid = optionalUid;
        callId = UUID.randomUUID().toString();
        joinedAt = SystemClock.elapsedRealtime();
        callbacks.execute(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, optionalUid, 0);
            }
        });
        return 0;
    }

    /** Leaves at once; onLeaveChannel follows. Out of a channel, there is nothing to leave. */
    public synchronized int leaveChannel() {
        if (channel == null) {
            return ERR_NOT_READY;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000L);
        channel = null;
        callId = null;
        mutedRemotes.clear();
        stopAudioMixing();
        callbacks.execute(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    /** The id of the current call, or null out of a channel. */
    public synchronized String getCallId() {
        return callId;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        muteLocal = muted;
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        muteAllRemote = muted;
        return 0;
    }

    public synchronized int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemotes.add(uid);
        } else {
            mutedRemotes.remove(uid);
        }
        return 0;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public synchronized boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    /** volume is 0 to 255. */
    public synchronized int setSpeakerphoneVolume(int volume) {
        if (volume < 0 || volume > 255) {
            return ERR_INVALID_ARGUMENT;
        }
        speakerphoneVolume = volume;
        return 0;
    }

    public synchronized int setPreferHeadset(boolean enabled) {
        preferHeadset = enabled;
        return 0;
    }

    public synchronized int monitorHeadsetEvent(boolean monitor) {
        monitorHeadset = monitor;
        return 0;
    }

    public synchronized int monitorBluetoothHeadsetEvent(boolean monitor) {
        monitorBluetoothHeadset = monitor;
        return 0;
    }

    public synchronized int monitorConnectionEvent(boolean monitor) {
        monitorConnection = monitor;
        return 0;
    }

    public synchronized int enableHighPerfWifiMode(boolean enable) {
        highPerfWifi = enable;
        return 0;
    }

    /** interval in ms, 0 or less turns it off. No one is heard here, so no indication comes. */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth) {
        volumeIndicationInterval = Math.max(0, interval);
        volumeIndicationSmooth = smooth;
        return 0;
    }

    public synchronized int setLogFilter(int filter) {
        logFilter = filter;
        return 0;
    }

    public synchronized int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    /** The echo test runs out of a channel only. */
    public synchronized int startEchoTest() {
        if (channel != null) {
            return ERR_REFUSED;
        }
        echoTest = true;
        return 0;
    }

    public synchronized int stopEchoTest() {
        echoTest = false;
        return 0;
    }

    public synchronized int enableLastmileTest() {
        lastmileTest = true;
        return 0;
    }

    public synchronized int disableLastmileTest() {
        lastmileTest = false;
        return 0;
    }

    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || filePath.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingFile = filePath;
        return 0;
    }

    public synchronized int stopAudioMixing() {
        mixingFile = null;
        return 0;
    }
}
