package com.lornevan.enote.notepad.editor.audio;

/**
 * Told when the recording or playing state of the page's audio changes.
 */
public interface IAudioStatusObserver {

    void audioStatusChanged(AudioController.AudioStatus status);
}
