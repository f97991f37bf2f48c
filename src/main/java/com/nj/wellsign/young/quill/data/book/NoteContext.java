package com.nj.wellsign.young.quill.data.book;

import android.content.Context;

/**
 * What a note book needs from the app: its context.
 */
public class NoteContext {
    private final Context context;

    public NoteContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
