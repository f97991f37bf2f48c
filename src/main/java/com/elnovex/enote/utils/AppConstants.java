package com.elnovex.enote.utils;

import android.os.Environment;

/**
 * Where the note apps keep their files.
 */
public class AppConstants {

    private AppConstants() {
    }

    /** Folder of the drafts (.drft) on external storage. */
    public static final String EDRAFT_HOME = Environment.getExternalStorageDirectory().getPath() + "/.lianyong";
}
