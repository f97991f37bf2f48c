// Stand-in for iFlytek MSC's speech synthesiser (com.iflytek.cloud). The real one speaks through
// iFlytek's cloud; no such service is reachable here, so speaking does not start: startSpeaking
// answers SpeechError.ERROR_NO_SERVICE and ends the listener with that error.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer extends SpeechParams {

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return synthesizer;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        if (listener != null) {
            listener.onCompleted(new SpeechError(SpeechError.ERROR_NO_SERVICE, "语音合成服务不可用"));
        }
        return SpeechError.ERROR_NO_SERVICE;
    }

    public void stopSpeaking() {
    }

    public boolean isSpeaking() {
        return false;
    }
}
