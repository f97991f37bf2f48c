// Stand-in for Agora RTC 3.x io.agora.rtc.IRtcEngineEventHandler (native SDK, cannot run here): the
// callbacks the RtcEngine stand-in reports about the channel it has joined.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onError(int err) {
    }

    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    /** Reasons of onUserOffline. */
    public static final int USER_OFFLINE_QUIT = 0;
    public static final int USER_OFFLINE_DROPPED = 1;
}
