/*
 * Stand-in for the Sangfor aTrust/EasyConnect SDK (com.sangfor.sdk), which is proprietary and needs
 * the VPN gateway. Written from the app's calls only.
 */
package com.sangfor.sdk.utils;

import android.util.Log;

/** The SDK's log, written to logcat. */
public class SFLogN {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error2(String tag, String msg, String reason) {
        Log.e(tag, msg + ": " + reason);
    }
}
