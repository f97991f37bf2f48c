// Stand-in for JPush (cn.jpush.android.api.JPushInterface). A push service: no JPush here, so the
// registration id is empty, as the SDK answers before it has registered.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private JPushInterface() {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
