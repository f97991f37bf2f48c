package com.lornevan.enote.notepad.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.lornevan.enote.notepad.editor.audio.AudioController;
import com.lornevan.enote.notepad.editor.audio.AudioUtil;

import java.io.File;
import java.io.IOException;

/**
 * Records the notepad's audio notes with the microphone (AMR files) and plays them back. While it
 * records or plays, an ongoing notification leads back to the note's page (the go-to intent).
 * Bound by the page's InkBrowser.
 */
public class AudioService extends Service {

    private static final String TAG = "AudioService";
    private static final String CHANNEL = "notepad_audio";
    private static final int NOTIFICATION_ID = 0x4e50;

    private MediaRecorder mRecorder;
    private String mRecordPath;
    /** The last recording that was stopped, with its length, for getDuration. */
    private String mLastRecordPath;
    private long mLastRecordMillis;
    /** Milliseconds recorded before the running stretch, and when that stretch began (0 when paused). */
    private long mRecordedMillis;
    private long mStretchStart;

    private MediaPlayer mPlayer;
    private String mPlayPath;
    private boolean mPlayPaused;

    private Intent mGoToIntent;

    private final IAudioService.Stub mBinder = new IAudioService.Stub() {

        @Override
        public void setGoToIntent(Intent intent) {
            mGoToIntent = intent;
        }

        @Override
        public void start(String path) {
            startRecord(path);
        }

        @Override
        public void pause() {
            pauseRecord();
        }

        @Override
        public void reStart() {
            resumeRecord();
        }

        @Override
        public void stop() {
            stopRecord();
        }

        @Override
        public boolean isRecording() {
            return mRecorder != null && mStretchStart != 0;
        }

        @Override
        public String getPath() {
            return mRecordPath;
        }

        @Override
        public long getRecordDuration() {
            return recordedMillis() / 1000;
        }

        @Override
        public long getDuration(String path) {
            long duration = AudioUtil.getFileDuration(path);
            // The file's own length, or the time recorded when the file can not be measured.
            if (duration == 0 && path != null && path.equals(mLastRecordPath)) {
                return mLastRecordMillis;
            }
            return duration;
        }

        @Override
        public int getState() {
            if (mRecorder != null) {
                return mStretchStart != 0 ? 1 : 2;
            }
            if (mPlayer != null) {
                return mPlayPaused ? 5 : 4;
            }
            return 0;
        }

        @Override
        public void startPlayer(String path) {
            startPlay(path);
        }

        @Override
        public void pausePlayer() {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                mPlayPaused = true;
                AudioController.getInstance().setStatus(AudioController.AudioStatus.PAUSE_PLAY);
            }
        }

        @Override
        public void reStartPlayer() {
            if (mPlayer != null) {
                mPlayer.start();
                mPlayPaused = false;
                AudioController.getInstance().setStatus(AudioController.AudioStatus.START_PLAY);
            }
        }

        @Override
        public void stopPlayer() {
            stopPlay();
        }

        @Override
        public boolean isPlaying() {
            return mPlayer != null && mPlayer.isPlaying();
        }

        @Override
        public int getMax() {
            return mPlayer != null ? mPlayer.getDuration() : 0;
        }

        @Override
        public long getProgress() {
            return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
        }

        @Override
        public long getSurplusProgress() {
            return mPlayer != null ? Math.max(0, mPlayer.getDuration() - mPlayer.getCurrentPosition()) : 0;
        }

        @Override
        public void seekTo(int progress) {
            if (mPlayer != null) {
                mPlayer.seekTo(progress);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        stopRecord();
        stopPlay();
        super.onDestroy();
    }

    private long recordedMillis() {
        long running = mStretchStart != 0 ? SystemClock.elapsedRealtime() - mStretchStart : 0;
        return mRecordedMillis + running;
    }

    /** A new recording replaces a running one (which is stopped and kept) and stops playback. */
    private void startRecord(String path) {
        stopRecord();
        stopPlay();
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "can not record " + path, e);
            recorder.release();
            return;
        }
        mRecorder = recorder;
        mRecordPath = path;
        mRecordedMillis = 0;
        mStretchStart = SystemClock.elapsedRealtime();
        showOngoing();
        AudioController.getInstance().setStatus(AudioController.AudioStatus.START_RECORD);
    }

    private void pauseRecord() {
        if (mRecorder == null || mStretchStart == 0) {
            return;
        }
        mRecorder.pause();
        mRecordedMillis = recordedMillis();
        mStretchStart = 0;
        AudioController.getInstance().setStatus(AudioController.AudioStatus.PAUSE_RECORD);
    }

    private void resumeRecord() {
        if (mRecorder == null || mStretchStart != 0) {
            return;
        }
        mRecorder.resume();
        mStretchStart = SystemClock.elapsedRealtime();
        AudioController.getInstance().setStatus(AudioController.AudioStatus.RESTART_RECORD);
    }

    private void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        mLastRecordMillis = recordedMillis();
        mLastRecordPath = mRecordPath;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop right after start leaves no valid file
            Log.w(TAG, "stop failed", e);
        }
        mRecorder.release();
        mRecorder = null;
        mRecordPath = null;
        mStretchStart = 0;
        mRecordedMillis = 0;
        cancelOngoing();
        AudioController.getInstance().setStatus(AudioController.AudioStatus.STOP_RECORD);
    }

    /** Playback is refused while recording. */
    private void startPlay(String path) {
        stopPlay();
        if (mRecorder != null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "can not play " + path, e);
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();
            }
        });
        player.start();
        mPlayer = player;
        mPlayPath = path;
        mPlayPaused = false;
        showOngoing();
        AudioController.getInstance().setStatus(AudioController.AudioStatus.START_PLAY);
    }

    private void stopPlay() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.release();
        mPlayer = null;
        mPlayPath = null;
        mPlayPaused = false;
        cancelOngoing();
        AudioController.getInstance().setStatus(AudioController.AudioStatus.STOP_PLAY);
    }

    private void showOngoing() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null || mGoToIntent == null) {
            return;
        }
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Notepad audio",
                    NotificationManager.IMPORTANCE_LOW));
            b = new Notification.Builder(this, CHANNEL);
        } else {
            b = new Notification.Builder(this);
        }
        String name = new File(mRecordPath != null ? mRecordPath : mPlayPath).getName();
        b.setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle(name)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, mGoToIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify(NOTIFICATION_ID, b.build());
    }

    private void cancelOngoing() {
        if (mRecorder != null || mPlayer != null) {
            return;
        }
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
    }
}
