package com.zalmevel.platform.Interface;

/*
 * Told by VoiceSearchHelper when the spoken search text has been recognised.
 */
public interface SpeechFinishListener {

    void speechFinish();
}
