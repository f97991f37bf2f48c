package com.lorsalia.sdk.util;

import android.util.Log;

/**
 * Log of the bluetooth link. d and i only print in debug builds (init); e always prints.
 */
public class BleLog {

	private static boolean sDebug;

	private static String sTag = "BleLog";

	private BleLog() {
	}

	public static void init(boolean debug, String tag) {
		sDebug = debug;
		if (tag != null) {
			sTag = tag;
		}
	}

	public static void d(String tag, String msg) {
		if (sDebug) {
			Log.d(sTag, tag + ": " + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (sDebug) {
			Log.i(sTag, tag + ": " + msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(sTag, tag + ": " + msg);
	}
}
