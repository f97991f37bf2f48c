package com.elnovex.utils.latest;

/**
 * Log of the ink libraries.
 */
public class Log {

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
