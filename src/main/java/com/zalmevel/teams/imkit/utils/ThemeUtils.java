package com.zalmevel.teams.imkit.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;

import com.zalmevel.teams.imkit.R;

public class ThemeUtils {
    /**
     * The theme's colorPrimary, else the module's primary colour.
     */
    public static int getPrimaryColor(Context context) {
        int fallback = ContextCompat.getColor(context, R.color.et_primary);
        TypedArray array = context.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimary});
        try {
            return array.getColor(0, fallback);
        } finally {
            array.recycle();
        }
    }
}
