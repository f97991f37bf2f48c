package com.elnovex.enote.draft.util;

import android.os.Environment;

/**
 * Settings of the note editor.
 */
public class Constants {

    private Constants() {
    }

    /** Largest size an inserted picture is shown at, in pixels (the writer sets them from dimens). */
    public static int IMG_DEF_MAX_WIDTH = 600;
    public static int IMG_DEF_MAX_HEIGHT = 800;

    /** Font families of the text and of typed words on the stroke layer. */
    public static final String DEFAULT_TEXT_TYPEFACE = "sans-serif";
    public static final String DEFAULT_STROKE_TYPEFACE = "sans-serif";

    /** Where exported notes are written. */
    public static final String EXPORT_DIR = Environment.getExternalStorageDirectory().getPath() + "/enote/export";
}
