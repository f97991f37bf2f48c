package com.zalmevel.teams.common;

import android.util.Log;

/**
 * The module's log, under one default tag.
 */
public class WLog {
    private static final String DEFAULT_TAG = "TalriLia";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
