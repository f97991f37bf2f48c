package com.elnovex.enote.draft.util;

/**
 * The note editor's log: android.util.Log under the editor's tag prefix, switched off by DEBUG.
 */
public class Log {

    public static boolean DEBUG = true;
    private static final String PREFIX = "EDraft.";

    public static void v(String tag, String msg) {
        if (DEBUG) android.util.Log.v(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) android.util.Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) android.util.Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(PREFIX + tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(PREFIX + tag, msg);
    }
}
