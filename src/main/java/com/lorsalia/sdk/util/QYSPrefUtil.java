package com.lorsalia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The seal SDK's settings: server host and the access values that QYSHostConfig.Builder writes,
 * and the "don't show again" choices of the ZHANGIN notices.
 */
public class QYSPrefUtil {

	private static final String PREF_NAME = "qys_seal_sdk";

	private static final String KEY_HOST = "host";
	private static final String KEY_SECRET = "secret";
	private static final String KEY_TIMESTAMP = "timestamp";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_SIGNATURE = "signature";
	private static final String KEY_IGNORE_ZHANGIN_NOTICE_ACROSS = "ignore_zhangin_notice_across";
	private static final String KEY_IGNORE_ZHANGIN_NOTICE_NORMAL = "ignore_zhangin_notice_normal";

	private QYSPrefUtil() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void putHost(Context context, String host) {
		put(context, KEY_HOST, host);
	}

	public static String getHost(Context context) {
		return prefs(context).getString(KEY_HOST, null);
	}

	public static void putSecret(Context context, String secret) {
		put(context, KEY_SECRET, secret);
	}

	public static void putTimeStamp(Context context, String timeStamp) {
		put(context, KEY_TIMESTAMP, timeStamp);
	}

	public static void putAccessToken(Context context, String token) {
		put(context, KEY_ACCESS_TOKEN, token);
	}

	public static void putSignature(Context context, String signature) {
		put(context, KEY_SIGNATURE, signature);
	}

	public static boolean isIgnoreZhanginNoticeAcross(Context context) {
		return prefs(context).getBoolean(KEY_IGNORE_ZHANGIN_NOTICE_ACROSS, false);
	}

	public static boolean isIgnoreZhanginNoticeNormal(Context context) {
		return prefs(context).getBoolean(KEY_IGNORE_ZHANGIN_NOTICE_NORMAL, false);
	}
}
