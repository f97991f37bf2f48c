package com.talrilia.imkit;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 语音播放：同一时间只播放一条语音；开始新的播放会先停止正在播的。
 */
public class AudioPlayManager {
    public interface PlayListener {
        void onStart(Uri uri);

        void onStop(Uri uri);

        void onComplete(Uri uri);
    }

    private static AudioPlayManager sInstance;

    private MediaPlayer player;
    private Uri playingUri;
    private PlayListener listener;

    public static synchronized AudioPlayManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioPlayManager();
        }
        return sInstance;
    }

    /** The voice being played, or null. */
    public synchronized Uri getPlayingUri() {
        return playingUri;
    }

    /** Plays the file at the uri; false when it cannot be played. */
    public synchronized boolean startPlay(Context context, final Uri uri, PlayListener playListener) {
        stopPlay();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(context, uri);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    PlayListener l;
                    synchronized (AudioPlayManager.this) {
                        l = listener;
                        release();
                    }
                    if (l != null) {
                        l.onComplete(uri);
                    }
                }
            });
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            mp.release();
            return false;
        }
        player = mp;
        playingUri = uri;
        listener = playListener;
        if (listener != null) {
            listener.onStart(uri);
        }
        return true;
    }

    /** Stops the voice being played, if any. */
    public synchronized void stopPlay() {
        if (player == null) {
            return;
        }
        Uri uri = playingUri;
        PlayListener l = listener;
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // not started yet
        }
        release();
        if (l != null) {
            l.onStop(uri);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        player = null;
        playingUri = null;
        listener = null;
    }
}
