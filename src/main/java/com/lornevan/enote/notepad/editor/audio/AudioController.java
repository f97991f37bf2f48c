package com.lornevan.enote.notepad.editor.audio;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of the notepad's audio (recording or playing) and the observers told of its changes.
 */
public class AudioController {

    public enum AudioStatus {
        IDLE, START_RECORD, PAUSE_RECORD, RESTART_RECORD, STOP_RECORD, START_PLAY, PAUSE_PLAY, STOP_PLAY
    }

    private static final AudioController sInstance = new AudioController();

    private final CopyOnWriteArrayList<IAudioStatusObserver> mObservers = new CopyOnWriteArrayList<IAudioStatusObserver>();
    private volatile AudioStatus mStatus = AudioStatus.IDLE;

    public static AudioController getInstance() {
        return sInstance;
    }

    public void addObserver(IAudioStatusObserver observer) {
        mObservers.addIfAbsent(observer);
    }

    public void removeObserver(IAudioStatusObserver observer) {
        mObservers.remove(observer);
    }

    public AudioStatus getStatus() {
        return mStatus;
    }

    /** Whether a recording is running or paused. */
    public boolean isRecording() {
        return mStatus == AudioStatus.START_RECORD || mStatus == AudioStatus.PAUSE_RECORD
                || mStatus == AudioStatus.RESTART_RECORD;
    }

    public void setStatus(AudioStatus status) {
        mStatus = status;
        for (IAudioStatusObserver o : mObservers) {
            o.audioStatusChanged(status);
        }
    }
}
