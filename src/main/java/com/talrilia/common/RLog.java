package com.talrilia.common;

import android.util.Log;

/**
 * IM 的日志输出。
 */
public class RLog {
    public static int d(String tag, String msg) {
        return Log.d(tag, String.valueOf(msg));
    }

    public static int i(String tag, String msg) {
        return Log.i(tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg) {
        return Log.w(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, String.valueOf(msg));
    }
}
