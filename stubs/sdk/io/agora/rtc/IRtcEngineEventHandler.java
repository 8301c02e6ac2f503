/*
 * Stand-in for IRtcEngineEventHandler of Agora's voice SDK (io.agora.rtc), whose native libraries
 * don't load on the JVM: the callbacks an RtcEngine makes, each doing nothing unless overridden.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onApiCallExecuted(String api, int error) {
    }

    public void onAudioQuality(int uid, int quality, short delay, short lost) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionInterrupted() {
    }

    public void onRefreshRecordingServiceStatus(int status) {
    }

    /** A call's totals, reported when the channel is left. */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;

        @Override
        public String toString() {
            return "RtcStats{totalDuration=" + totalDuration + "}";
        }
    }

    /** One speaker's volume (0-255) in a volume indication. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }
}
