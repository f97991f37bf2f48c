package com.elnovex.osenv;

import java.io.File;

/**
 * Storage places of the e-ink device environment: the external storage and the user's document
 * folder ("mydoc") on it.
 */
public class Environment {

    public static final String MEDIA_MOUNTED = android.os.Environment.MEDIA_MOUNTED;

    private static final String MYDOC = "mydoc";

    public static File getExternalStorageDirectory() {
        return android.os.Environment.getExternalStorageDirectory();
    }

    public static String getExternalStorageState() {
        return android.os.Environment.getExternalStorageState();
    }

    /** The user's document folder, which the device always has (made here when the storage lacks it). */
    public static File getMydoc() {
        File mydoc = new File(getExternalStorageDirectory(), MYDOC);
        mydoc.mkdirs();
        return mydoc;
    }
}
