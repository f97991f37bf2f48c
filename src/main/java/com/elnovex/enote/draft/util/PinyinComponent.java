package com.elnovex.enote.draft.util;

import android.content.Context;

/**
 * The writer's hold on the Pinyin decoder: started with the writer and stopped when it pauses.
 * The decoder connection itself is the handwriting widgets' PinyinComponent, shared by both.
 */
public class PinyinComponent {

    private static PinyinComponent sInstance;
    private boolean mStarted;

    private PinyinComponent() {
    }

    public static synchronized void create() {
        if (sInstance == null) {
            sInstance = new PinyinComponent();
        }
        com.elnovex.freeinputeditor.utils.PinyinComponent.create();
    }

    public static synchronized PinyinComponent getInstance() {
        if (sInstance == null) {
            create();
        }
        return sInstance;
    }

    /** Connects to the decoder service. */
    public void startup(Context context) {
        com.elnovex.freeinputeditor.utils.PinyinComponent.getInstance().initializeContext(context);
        mStarted = true;
    }

    /** Lets the decoder service go. */
    public void shutdown() {
        if (mStarted) {
            com.elnovex.freeinputeditor.utils.PinyinComponent.getInstance().uninitializeContext();
            mStarted = false;
        }
    }

    public boolean isStarted() {
        return mStarted;
    }
}
