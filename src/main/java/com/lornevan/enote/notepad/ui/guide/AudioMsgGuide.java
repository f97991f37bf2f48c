package com.lornevan.enote.notepad.ui.guide;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tells once that a page can hold audio notes.
 */
public class AudioMsgGuide extends Guide {

    public AudioMsgGuide(Context context, SharedPreferences settings) {
        super(context, settings);
    }

    @Override
    protected String getKey() {
        return "audio_msg_guide";
    }

    @Override
    protected CharSequence getText() {
        return "Long press a page to add an audio note";
    }
}
