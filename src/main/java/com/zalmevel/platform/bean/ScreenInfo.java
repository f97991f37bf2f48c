package com.zalmevel.platform.bean;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕的像素宽高
 */
public class ScreenInfo {

    private final int widthPixels;
    private final int heightPixels;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }
}
