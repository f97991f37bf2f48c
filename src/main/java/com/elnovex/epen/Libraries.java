package com.elnovex.epen;

import android.content.Context;
import android.util.Log;

/**
 * Prepares the pen libraries once per process: keeps the application context that the pen
 * classes use.
 */
public class Libraries {

    private static Context appContext;

    public static synchronized void install(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Log.i("Libraries", "pen libraries installed for " + appContext.getPackageName());
        }
    }

    public static boolean isInstalled() {
        return appContext != null;
    }

    public static Context getContext() {
        return appContext;
    }
}
