package com.zalmevel.platform.listener;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 语音合成回调的简化：开始播放 onSpeakStart，结束（无论是否出错）onSpeakEnd
 */
public abstract class MySynthesizerListener implements SynthesizerListener {

    public abstract void onSpeakStart();

    public abstract void onSpeakEnd();

    @Override
    public void onSpeakBegin() {
        onSpeakStart();
    }

    @Override
    public void onCompleted(SpeechError error) {
        onSpeakEnd();
    }
}
