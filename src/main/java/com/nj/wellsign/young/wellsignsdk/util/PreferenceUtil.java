package com.nj.wellsign.young.wellsignsdk.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags of the signing screens kept in the app's default preferences.
 */
public class PreferenceUtil {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
