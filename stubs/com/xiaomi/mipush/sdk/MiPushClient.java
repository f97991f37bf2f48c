// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk.MiPushClient). A push service: no Xiaomi push
// here, so there is no registration id (null, as before registering) and clearing the
// notifications clears the app's own.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

public class MiPushClient {
    private MiPushClient() {
    }

    public static String getRegId(Context context) {
        return null;
    }

    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
