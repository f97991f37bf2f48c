// Stand-in for utilcode's (com.blankj:utilcode) PhoneUtils: the device id (the telephony id when
// the app may read it, else ANDROID_ID).
package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            if (id != null && !id.isEmpty()) {
                return id;
            }
        } catch (SecurityException ignored) {
        }
        String androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
