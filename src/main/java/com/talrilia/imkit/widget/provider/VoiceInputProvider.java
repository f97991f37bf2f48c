package com.talrilia.imkit.widget.provider;

import com.talrilia.imkit.RongContext;

/**
 * 语音输入栏（按住说话）：录音的最长时长（秒），录音失败时抛出 VoiceException。
 */
public class VoiceInputProvider extends InputProvider.MainInputProvider {
    /** The longest voice message, in seconds. */
    private int maxVoiceDuration = 60;

    public VoiceInputProvider(RongContext context) {
        super(context);
    }

    public int getMaxVoiceDuration() {
        return maxVoiceDuration;
    }

    /** Durations of 0 or less keep the current limit. */
    public void setMaxVoiceDuration(int seconds) {
        if (seconds > 0) {
            maxVoiceDuration = seconds;
        }
    }

    /** Recording could not start or finish (no microphone, no permission, too short). */
    public static class VoiceException extends RuntimeException {
        public VoiceException(Throwable cause) {
            super(cause);
        }

        public VoiceException(String message) {
            super(message);
        }
    }
}
