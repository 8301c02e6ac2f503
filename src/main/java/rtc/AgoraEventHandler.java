/*
 * Receives callbacks from one RtcEngine instance: join success, errors, leaving and volume reports
 * are forwarded to the owning AgoraEngine while it is attached, and every other event is only
 * logged. AgoraEngine detaches a handler when it replaces or releases the engine. After that the
 * handler keeps logging but forwards nothing.
 */
package rtc;

import log.Logger;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

public class AgoraEventHandler extends IRtcEngineEventHandler {

    private static final String TAG = AgoraEventHandler.class.getSimpleName();

    /**
     * Cleared by detach; each forwarding method checks it for null, so late callbacks from a
     * replaced engine are logged and dropped.
     */
    private AgoraEngine owner;

    public AgoraEventHandler(AgoraEngine owner) {
        this.owner = owner;
    }

    /**
     * Only cuts the link to the owner; the engine may still call this handler.
     */
    public void detach() {
        owner = null;
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        Logger.error(TAG, "onJoinChannelSuccess#channel:%s, uid:%d, elapsed:%d", channel, uid, elapsed);
        if (owner != null) {
            owner.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, final int uid, int elapsed) {
        // Rejoin is not forwarded, so AgoraEngine's join-success setup does not run again.
        Logger.error(TAG, "onRejoinChannelSuccess#channel:%s, uid:%d, elapsed:%d", channel, uid, elapsed);
    }

    @Override
    public void onWarning(int warn) {}

    @Override
    public void onError(int err) {
        Logger.error(TAG, "onError#err:%d", err);
        if (owner != null) {
            owner.onError(err);
        }
    }

    @Override
    public void onApiCallExecuted(String api, int error) {
        Logger.error(TAG, "onApiCallExecuted#api:%s, error:%d", api, error);
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        // Quality is logged as the score string from qualityToString.
        Logger.error(TAG, "onAudioQuality#uid:%d, quality:%s, delay:%d, lost:%d", uid, qualityToString(quality), delay, lost);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        Logger.debug(TAG, "onLeaveChannel#stats:" + stats);
        if (owner != null) {
            owner.onLeaveChannel(stats);
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {}

    /**
     * Maps quality constants to a score string, from "5" for QUALITY_EXCELLENT down to "0" for
     * QUALITY_DOWN; any other value, such as a code not listed, gives "unknown".
     */
    static String qualityToString(int quality) {
        String result;
        switch (quality) {
            case Constants.QUALITY_EXCELLENT:
                result = "5";
                break;
            case Constants.QUALITY_GOOD:
                result = "4";
                break;
            case Constants.QUALITY_POOR:
                result = "3";
                break;
            case Constants.QUALITY_BAD:
                result = "2";
                break;
            case Constants.QUALITY_VBAD:
                result = "1";
                break;
            case Constants.QUALITY_DOWN:
                result = "0";
                break;
            default:
                result = "unknown";
                break;
        }
        return result;
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        int size;
        // A null array is logged as size 0 but is still passed to the owner as null.
        if (speakers == null) {
            size = 0;
        }
        else {
            size = speakers.length;
        }
        Logger.debug(TAG, "onAudioVolumeIndication#speakers.size:" + size + ", totalVolume:" + totalVolume);
        if (owner != null) {
            owner.onAudioVolumeIndication(speakers, totalVolume);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Remote user join, offline and mute events are logged only and never reach AgoraEngine.
        Logger.error(TAG, "onUserJoined#quality#uid:%d, elapsed:%d", uid, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        Logger.error(TAG, "onUserOffline#quality#uid:%d, reason:%d", uid, reason);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        Logger.error(TAG, "onUserMuteAudio#quality#uid:%d, reason:" + muted, uid);
    }

    @Override
    public void onConnectionLost() {
        Logger.debug(TAG, "onConnectionLost#");
    }

    @Override
    public void onConnectionInterrupted() {
        Logger.debug(TAG, "onConnectionInterrupted#");
    }

    @Override
    public void onRefreshRecordingServiceStatus(int status) {
        Logger.debug(TAG, "onRefreshRecordingServiceStatus#status:" + status);
    }
}
