package com.zalmevel.teams.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {
    /**
     * The phone's IMEI when the system gives it, else the device id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                imei = manager.getDeviceId();
            }
        } catch (Exception e) {
            // no permission, or no telephony on this device
        }
        return TextUtils.isEmpty(imei) ? getDeviceId(context) : imei;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "0000000000000000" : id;
    }
}
