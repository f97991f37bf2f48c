/*
 * Stand-in for the Topsec SSL-VPN SDK (com.topsec.sslvpn), which is proprietary and runs a native
 * tunnel. Written from the app's calls only.
 */
package com.topsec.sslvpn.util;

import android.content.Context;
import android.provider.Settings;

/** The device's feature code, sent with a sign-in: the Android id. */
public class FeatureCodeHelper {
    public static String getPhoneFeatureCode(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
