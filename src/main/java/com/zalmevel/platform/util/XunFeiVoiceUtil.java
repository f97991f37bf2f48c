/*
 * Speaks text through the iFlytek SpeechSynthesizer, creating it on first use with cloud engine,
 * fixed voice, speed, pitch, volume and stream type, then reusing it. startSpeaking gets a
 * listener whose callbacks do nothing, so callers learn only whether the start call returned 0,
 * through InitCallBack.
 */
package com.zalmevel.platform.util;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechSynthesizer;
import com.zalmevel.platform.listener.MySynthesizerListener;

public class XunFeiVoiceUtil {
	public SpeechSynthesizer mTts;

	public void playVoice(String text, Context context, InitCallBack callBack) {
		if (mTts == null) {
			// 初始化合成对象
			mTts = SpeechSynthesizer.createSynthesizer(context, null);
			mTts.setParameter("engine_type", "cloud");
			// 设置发音人
			mTts.setParameter("voice_name", "vixq");

			// 设置合成语速
			mTts.setParameter("speed", "50");
			// 设置合成音调
			mTts.setParameter("pitch", "50");
			// 设置合成音量
			mTts.setParameter("volume", "50");

			// 设置播放器音频流类型
			mTts.setParameter("stream_type", "3");
		}

		int code = mTts.startSpeaking(text, new MySynthesizerListener() {

			@Override
			public void onSpeakStart() {
			}

			@Override
			public void onEvent(int eventType, int param1, int param2, Bundle extras) {
			}

			@Override
			public void onSpeakEnd() {
			}
		});
		// Only the start result is reported; onSuccess does not wait for speech to finish.
		if (code == 0) {
			callBack.onSuccess();
		} else {
			callBack.fail();
		}
	}

	public interface InitCallBack {
		void onSuccess();

		void fail();
	}
}
