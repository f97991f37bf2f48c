package com.talrilia.push;

import com.talrilia.common.RLog;
import com.talrilia.imkit.RongContext;

/**
 * 推送的统计：记录用户点开了哪条推送通知。
 */
public class RongPushClient {
    private static final String TAG = "RongPushClient";

    /** Remembers the id of the push notification the user opened (the last one, in the IM preferences). */
    public static void recordNotificationEvent(String pushId) {
        if (pushId == null || RongContext.getInstance() == null) {
            return;
        }
        RLog.i(TAG, "notification opened: " + pushId);
        RongContext.getInstance().sharedPreferences.edit().putString("last_opened_push_id", pushId).apply();
    }
}
