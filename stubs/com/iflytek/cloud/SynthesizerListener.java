// Stand-in for iFlytek MSC (com.iflytek.cloud): the synthesiser's callbacks (the app's
// MySynthesizerListener implements it).
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {
    void onSpeakBegin();

    /** Speaking ended; error is null when it ended normally. */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
