package com.jaldera.model;

import android.util.Log;

/** Log of the fingerprint flows; messages are String.format patterns with their arguments. */
public class DemoLogger {

    private DemoLogger() {
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }
}
