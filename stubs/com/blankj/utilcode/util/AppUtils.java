// Stand-in for utilcode's (com.blankj:utilcode) AppUtils: the app's version name.
package com.blankj.utilcode.util;

import android.content.pm.PackageInfo;

public final class AppUtils {
    private AppUtils() {
    }

    public static String getAppVersionName() {
        try {
            PackageInfo pi = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
            return pi == null || pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
