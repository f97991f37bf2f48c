package com.lornevan.enote.notepad.app;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size and density of the device window, read once at start (init).
 */
public class DeviceInfo {

    public static int windowWidth = 1200;
    public static int windowHeight = 1600;
    public static float screenDensity = 1f;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        windowWidth = dm.widthPixels;
        windowHeight = dm.heightPixels;
        screenDensity = dm.density;
    }
}
