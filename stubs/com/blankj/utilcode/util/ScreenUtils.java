// Stand-in for utilcode's (com.blankj:utilcode) ScreenUtils: the screen's width in pixels.
package com.blankj.utilcode.util;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
