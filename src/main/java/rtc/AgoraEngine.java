/*
 * Wraps an RtcEngine for a voice channel: every joinChannel creates a new engine bound to a new
 * AgoraEventHandler, then joins under the current account's user id. Mute calls forward to the
 * engine and cache what it accepted in muteSelf and muteAllRemote, which changeRtcEngine replays
 * after switching app id. pause saves state in a PausedState and silences both directions, and
 * resume restores it. The running flag, set by the join-success callback, decides whether local
 * audio may be unmuted. After release the engine is null, and the methods that check released
 * fail.
 */
package rtc;

import android.content.Context;

import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.data.BarSignHolder;
import com.ixsaza.framework.utils.Preconditions;

import app.di.CoreManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import log.Logger;

/**
 * 音视频管理
 */

public class AgoraEngine {

    private static final String TAG = AgoraEngine.class.getSimpleName();

    protected Context context;
    /**
     * Replaced on every join and set to null by release; protected so subclasses can call it.
     */
    protected RtcEngine engine;
    private AgoraEventHandler eventHandler;
    private String channelId;
    private boolean released;
    /**
     * True after onJoinChannelSuccess or resume, false after pause; setMuteSelf refuses to unmute
     * while it is false.
     */
    private boolean running;
    /**
     * The user's own mute choice, kept apart from muteSelf; pause forces it true and resume
     * restores the saved value.
     */
    private boolean muteSelfInitiative;
    /**
     * Non-null only between pause and resume.
     */
    private PausedState pausedState;
    private BarSignHolder.BarSign listener;
    /**
     * Last values the engine accepted; changeRtcEngine reapplies them to the new engine.
     */
    private boolean muteSelf;
    private boolean muteAllRemote;

    public AgoraEngine(Context context) {
        this.context = context;
    }

    /**
     * Detaching the handler first means callbacks that arrive later from the SDK no longer reach
     * this engine. An engine never joined (a room whose join failed) has no handler yet.
     */
    public void release() {
        if (eventHandler != null) eventHandler.detach();
        engine = null;
        released = true;
    }

    /**
     * Moves the current channel to another app id: the speaker state is read from the old engine,
     * joinChannel builds a new one, then the cached mute values and speaker state are applied.
     * Example: muted self with speaker on before the switch gives a new engine that is muted with
     * speaker on.
     */
    public void changeRtcEngine(String appId) {
        Logger.debug(TAG, "changeRtcEngine#appId:" + appId);

        // Must be read before joinChannel replaces engine.
        boolean isSpeakerphoneEnabled = engine != null ? engine.isSpeakerphoneEnabled() : false;
        Logger.debug(TAG, "changeRtcEngine#isSpeakerphoneEanbled:" + isSpeakerphoneEnabled
                + ", isMuteSelf:" + muteSelf + ", isMuteAllRemote:" + muteAllRemote);

        joinChannel(appId, channelId);
        setMuteSelf(muteSelf);
        setMuteAllRemote(muteAllRemote);
        engine.setEnableSpeakerphone(isSpeakerphoneEnabled);
    }

    /**
     * The old channel is left and its handler detached before the new engine is created, so the
     * old instance's events stop reaching this object. If create throws, the exception is logged
     * and false is returned, so no join goes ahead on the old, already-left instance.
     */
    private boolean createRtcEngine(String appId) {
        try {
            if (engine != null) {
                if (eventHandler != null) {
                    eventHandler.detach();
                }
                engine.leaveChannel();
            }
            // A new handler per engine, so detaching the old one silences only the old instance.
            eventHandler = new AgoraEventHandler(this);
            engine = RtcEngine.create(context, appId, eventHandler);
            // Every new engine starts with headset, connection and Bluetooth headset monitoring,
            // high-performance Wi-Fi and headset preference on; the public setters below change
            // only the engine in use.
            engine.monitorHeadsetEvent(true);
            engine.monitorConnectionEvent(true);
            engine.monitorBluetoothHeadsetEvent(true);
            engine.enableHighPerfWifiMode(true);
            engine.setPreferHeadset(true);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "e:" + e.getMessage());
            return false;
        }
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isReleased() {
        return released;
    }

    public String getChannelId() {
        return channelId;
    }

    public void updateBarSign(BarSignHolder.BarSign listener) {
        this.listener = listener;
    }

    /**
     * A fresh engine is created on every join, so earlier mute and speaker settings are lost
     * unless the caller reapplies them, as changeRtcEngine does. A failed create returns -1.
     */
    public int joinChannel(String appId, String channelId) {
        // Fails after release or with a null channel id.
        Preconditions.checkState(!released);
        Preconditions.checkNotNull(channelId);

        if (!createRtcEngine(appId)) {
            return -1;
        }

        // Stored only after a successful create, so a failed join keeps the previous channel id.
        this.channelId = channelId;
        final int uid = (int) CoreManager.get(AccountService.class).getUserId();
        // The SDK's code is returned as is; the other methods here treat 0 as success.
        int res = engine.joinChannel(null, channelId, null, uid); // 加入频道
        Logger.debug(TAG, "joinChannelSdk#appId:" + appId + ", channelId:" + channelId + ", uid:" + uid
                + ", ret=" + res);
        return res;
    }

    public boolean leaveChannel() {
        Preconditions.checkState(!released);
        // Only a zero code counts; the engine is kept, and the next join creates a new one anyway.
        final int ret = engine.leaveChannel();
        return ret == 0;
    }

    public boolean setMuteSelfInitiative(boolean muteSelfInitiative) {
        this.muteSelfInitiative = muteSelfInitiative;
        return true;
    }

    public boolean isMuteSelfInitiative() {
        return muteSelfInitiative;
    }

    public boolean setMuteSelf(boolean mute) {
        Preconditions.checkState(!released);
        boolean result = false;
        // Muting is always forwarded, but unmuting is refused with false until running is true,
        // e.g. before join success or while paused; muteSelf changes only when the engine returns
        // 0.
        if (running || mute) {
            result = engine.muteLocalAudioStream(mute) == 0;
            if (result) {
                muteSelf = mute;
            }
        }
        return result;
    }

    public boolean isMuteSelf() {
        Preconditions.checkState(!released);
        return muteSelf;
    }

    public boolean setMuteAllRemote(boolean mute) {
        Preconditions.checkState(!released);
        // Unlike setMuteSelf, both directions are forwarded whatever running is; the cache follows
        // only a zero result.
        boolean result = engine.muteAllRemoteAudioStreams(mute) == 0;
        if (result) {
            muteAllRemote = mute;
        }
        return result;
    }

    public boolean muteRemoteStream(int userId, boolean mute) {
        Preconditions.checkState(!released);
        // Per-user mutes are not cached, so a new engine from changeRtcEngine does not keep them.
        return engine.muteRemoteAudioStream(userId, mute) == 0;
    }

    public boolean isMuteAllRemote() {
        Preconditions.checkState(!released);
        return muteAllRemote;
    }

    public String getCallId() {
        Preconditions.checkState(!released);
        String callId = engine.getCallId();
        return callId;
    }

    public void pause() {
        // Saved before setMuteSelfInitiative(true) overwrites the choice; clearing running
        // afterwards makes setMuteSelf(false) return false until resume.
        pausedState = new PausedState();
        pausedState.muteSelfInitiative = muteSelfInitiative;
        pausedState.speakerphoneEnabled = isSpeakerphoneEnabled();

        setMuteAllRemote(true);
        setMuteSelfInitiative(true);
        setMuteSelf(true);
        running = false;
        Logger.debug(TAG, "pause#isMuteSelfInitiative:" + muteSelfInitiative + ", running:" + running
                + ", ismuteSelf:" + muteSelf);
    }

    public void resume() {
        // Remote audio is unmuted but local audio stays muted: muteSelf is not reset here, so
        // unmuting is left to a later setMuteSelf(false), which running now allows.
        setMuteAllRemote(false);
        // Without a preceding pause, only remote audio and running change.
        if (pausedState != null) {
            setMuteSelfInitiative(pausedState.muteSelfInitiative);
            setSpeakerphoneEnabled(pausedState.speakerphoneEnabled);
        }
        pausedState = null;
        running = true;
        Logger.debug(TAG, "resume#isMuteSelfInitiative:" + muteSelfInitiative + ", running:" + running
                + ", ismuteSelf:" + muteSelf);
    }

    public boolean setSpeakerphoneEnabled(boolean enabled){
        int result = engine.setEnableSpeakerphone(enabled); // 设置扬声器
        Logger.debug(TAG, "setEnabelSpeakerphone#enabled:" + enabled + ", code:" + result);
        return engine.setEnableSpeakerphone(enabled) == 0;
    }

    public boolean enableAudioVolumeIndication(int interval, int smooth) {
        boolean result = false;
        // These helpers guard only against a null engine; since release nulls it, after release
        // they do nothing and return false.
        if (engine != null) {
            Logger.debug(TAG, "enableAudioVolumeIndication#interval:" + interval + ", smooth:" + smooth);
            result = engine.enableAudioVolumeIndication(interval, smooth) == 0;
        }
        return result;
    }

    public boolean setSpeakerphoneVolume(int value) {
        boolean result = false;
        if (engine != null) {
            Logger.debug(TAG, "setSpeakerphoneVolume#volume:" + value);
            result = engine.setSpeakerphoneVolume(value) == 0;
        }
        return result;
    }

    public boolean isSpeakerphoneEnabled(){
        return engine != null ? engine.isSpeakerphoneEnabled() : false;
    }

    public void setPreferHeadset(Boolean enabled) {
        if (engine != null) {
            engine.setPreferHeadset(enabled);
            Logger.debug(TAG, "setPreferHeadset#enabled:" + enabled);
        }
    }

    public void monitorHeadset(boolean monitor) {
        if (engine != null) {
            engine.monitorHeadsetEvent(monitor);
            Logger.debug(TAG, "monitorHeadsetEvent#monitor:" + monitor);
        }
    }

    public void monitorBluetoothHeadset(boolean monitor) {
        if (engine != null) {
            engine.monitorBluetoothHeadsetEvent(monitor);
            Logger.debug(TAG, "monitorBluetoothHeadsetEvent#monitor:" + monitor);
        }
    }

    public void monitorConnection(boolean monitor) {
        if (engine != null) {
            engine.monitorConnectionEvent(monitor);
            Logger.debug(TAG, "monitorConnectionEvent#monitor:" + monitor);
        }
    }

    public boolean startEchoTest() {
        if (engine != null) {
            engine.startEchoTest();
            Logger.debug(TAG, "startEchoTest");
        }
        return false;
    }

    public boolean stopEchoTest() {
        if (engine != null) {
            engine.stopEchoTest();
            Logger.debug(TAG, "stopEchoTest");
        }
        return false;
    }

    public boolean startLastmileTest() {
        if (engine != null) {
            engine.enableLastmileTest();
            Logger.debug(TAG, "enableLastmileTest");
        }
        return false;
    }

    public boolean stopLastmileTest() {
        if (engine != null) {
            engine.disableLastmileTest();
            Logger.debug(TAG, "disableLastmileTest");
        }
        return false;
    }

    public boolean startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        // Checks both released and a null engine, so it returns false rather than failing;
        // arguments go to the SDK unchanged.
        return !released && engine != null && engine.startAudioMixing(filePath, loopback, replace, cycle) == 0;
    }

    public boolean stopAudioMixing() {
        return !released && engine != null && engine.stopAudioMixing() == 0;
    }

    ///////////////////////////////////////////////////////////////////////////
    // protected methods: for eventHandlers
    ///////////////////////////////////////////////////////////////////////////

    protected void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Applied to each engine once it has joined: the log filter, video off and volume reports
        // with the fixed arguments shown; running is set only when an engine exists.
        if (engine != null) {
            engine.setLogFilter(1);
            engine.disableVideo();
            engine.enableAudioVolumeIndication(1000, 3);
            running = true;
        }
    }

    /**
     * Empty hooks for subclasses; the handler forwards leave, error and volume events here only
     * while attached.
     */
    protected void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {}

    protected void onError(int error) {}

    protected void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {}

    /**
     * Filled by pause and read by resume.
     */
    protected class PausedState {
        boolean muteSelfInitiative;
        boolean speakerphoneEnabled;
    }
}
