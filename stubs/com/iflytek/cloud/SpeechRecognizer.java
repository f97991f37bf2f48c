// Stand-in for iFlytek MSC's speech recogniser (com.iflytek.cloud). The real one streams the
// microphone to iFlytek's cloud; no such service is reachable here. This one keeps its parameters
// and its listening state and takes audio; when listening stops, it ends the speech and reports
// SpeechError.ERROR_NO_SERVICE (on the main thread), as the SDK does when its service can't be reached.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer extends SpeechParams {
    private RecognizerListener listener;
    private boolean listening;
    private long audioBytes;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listening = true;
        audioBytes = 0;
        if (listener != null) {
            listener.onBeginOfSpeech();
        }
        return 0;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        if (!listening) {
            return SpeechError.ERROR_NO_SERVICE;
        }
        audioBytes += length;
        return 0;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        final RecognizerListener l = listener;
        listener = null;
        if (l != null) {
            // the SDK calls its listener on the main thread, whichever thread wrote the audio
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onEndOfSpeech();
                    l.onError(new SpeechError(SpeechError.ERROR_NO_SERVICE, "语音识别服务不可用"));
                }
            });
        }
    }

    public void cancel() {
        listening = false;
        listener = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
