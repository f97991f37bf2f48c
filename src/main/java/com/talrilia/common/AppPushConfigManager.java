package com.talrilia.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送通道配置的缓存（服务器下发的推送方式、各厂商推送的开关），保存在 "app_push_config" 偏好中。
 */
public class AppPushConfigManager {
    private static final String PREFS = "app_push_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveAppPushConfig(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getAppPushConfig(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** Forgets the cached configuration; it is fetched again at the next push registration. */
    public static void clearAppPushConfigCache(Context context) {
        prefs(context).edit().clear().commit();
    }
}
