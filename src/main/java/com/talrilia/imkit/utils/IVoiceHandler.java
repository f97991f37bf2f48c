package com.talrilia.imkit.utils;

import android.content.Context;
import android.net.Uri;

import com.talrilia.imkit.AudioPlayManager;

/**
 * 语音播放的接口：播放一条语音、停止、当前播放的语音；播放开始、结束、停止时通知 OnPlayListener。
 */
public interface IVoiceHandler {

    interface OnPlayListener {
        /** Playing started (position: where the voice is shown, e.g. its list row). */
        void onPlay(Context context, boolean isLeft, int position);

        /** The phone was put to (true) or taken from the ear. */
        void onCover(boolean cover);

        void onStop();

        void onFinish();
    }

    void play(Context context, Uri uri, int position);

    void stop();

    Uri getCurrentPlayUri();

    void setPlayListener(OnPlayListener listener);

    /** Plays through AudioPlayManager, so one voice plays at a time in the whole app. */
    class VoiceHandler implements IVoiceHandler {
        private final Context context;
        private OnPlayListener listener;

        public VoiceHandler(Context context) {
            this.context = context;
        }

        @Override
        public void play(final Context context, Uri uri, final int position) {
            boolean started = AudioPlayManager.getInstance().startPlay(context, uri, new AudioPlayManager.PlayListener() {
                @Override
                public void onStart(Uri u) {
                    if (listener != null) {
                        listener.onPlay(context, true, position);
                    }
                }

                @Override
                public void onStop(Uri u) {
                    if (listener != null) {
                        listener.onStop();
                    }
                }

                @Override
                public void onComplete(Uri u) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
            if (!started && listener != null) {
                listener.onFinish();
            }
        }

        @Override
        public void stop() {
            AudioPlayManager.getInstance().stopPlay();
        }

        @Override
        public Uri getCurrentPlayUri() {
            return AudioPlayManager.getInstance().getPlayingUri();
        }

        @Override
        public void setPlayListener(OnPlayListener listener) {
            this.listener = listener;
        }
    }
}
