package com.lornevan.enote.notepad.utils;

import android.util.Log;

/**
 * Debug log of the notepad, switched by SHOW.
 */
public class ShowLogUtils {

    public static boolean SHOW = true;

    public static void showLog(String tag, Object msg) {
        if (SHOW) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
