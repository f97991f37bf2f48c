// Stand-in for utilcode's (com.blankj:utilcode) ColorUtils: a colour resource's value.
package com.blankj.utilcode.util;

import android.support.v4.content.ContextCompat;

public final class ColorUtils {
    private ColorUtils() {
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(Utils.getApp(), id);
    }
}
