// Stand-in for Agora RTC 3.x io.agora.rtc.RtcEngine (a native media engine that cannot run on the
// JVM). A plain engine for this machine: engines that join the same channel name see each other, and
// each reports to its handler (on the main thread) the callbacks the app listens to: users joining
// and leaving, and muting of audio and video. No media is carried.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean speakerphone;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean frontCamera = true;
    private VideoEncoderConfiguration videoConfiguration;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private String logFile;
    private int logFilter;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.length() == 0) {
            throw new IllegalArgumentException("appId is empty");
        }
        return new RtcEngine(handler);
    }

    public static synchronized void destroy() {
        // Every engine leaves its channel.
        List<RtcEngine> all = new ArrayList<>();
        for (List<RtcEngine> list : channels.values()) {
            all.addAll(list);
        }
        for (RtcEngine e : all) {
            e.leaveChannel();
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void report(final Runnable r) {
        if (handler != null) {
            main.post(r);
        }
    }

    /** Joins a channel as uid (0: one is given); 0 on success, a negative code when already in one. */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.length() == 0) {
            return -2;
        }
        List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return -17;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : (int) (Math.random() * Integer.MAX_VALUE) + 1;
            List<RtcEngine> list = channels.get(channelName);
            if (list == null) {
                list = new ArrayList<>();
                channels.put(channelName, list);
            }
            others = new ArrayList<>(list);
            list.add(this);
        }
        final int me = uid;
        report(() -> handler.onJoinChannelSuccess(channelName, me, 0));
        for (final RtcEngine other : others) {
            final int theirs = other.uid;
            report(() -> handler.onUserJoined(theirs, 0));
            other.report(() -> other.handler.onUserJoined(me, 0));
        }
        return 0;
    }

    public int leaveChannel() {
        List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> list = channels.get(channel);
            list.remove(this);
            if (list.isEmpty()) {
                channels.remove(channel);
            }
            others = new ArrayList<>(list);
            channel = null;
        }
        final int me = uid;
        for (final RtcEngine other : others) {
            other.report(() -> other.handler.onUserOffline(me, IRtcEngineEventHandler.USER_OFFLINE_QUIT));
        }
        report(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    private List<RtcEngine> peers() {
        synchronized (RtcEngine.class) {
            List<RtcEngine> out = new ArrayList<>();
            if (channel != null) {
                for (RtcEngine e : channels.get(channel)) {
                    if (e != this) {
                        out.add(e);
                    }
                }
            }
            return out;
        }
    }

    public int muteLocalAudioStream(final boolean muted) {
        audioMuted = muted;
        final int me = uid;
        for (final RtcEngine other : peers()) {
            other.report(() -> other.handler.onUserMuteAudio(me, muted));
        }
        return 0;
    }

    public int muteLocalVideoStream(final boolean muted) {
        videoMuted = muted;
        final int me = uid;
        for (final RtcEngine other : peers()) {
            other.report(() -> other.handler.onUserMuteVideo(me, muted));
        }
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        videoConfiguration = config;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas != null) {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return 0;
    }

    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public int setLogFilter(int filter) {
        logFilter = filter;
        return 0;
    }
}
