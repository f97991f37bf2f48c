package com.zalmevel.teams.im.ettalk;

import android.content.Context;

/**
 * Holds the application context of the teams module, which runs inside the host app rather than
 * as an Application of its own. BaseActivity sets it.
 */
public class EtTalkApplication {
    private static volatile Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
