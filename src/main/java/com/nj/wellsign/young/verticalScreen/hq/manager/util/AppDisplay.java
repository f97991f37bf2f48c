package com.nj.wellsign.young.verticalScreen.hq.manager.util;

import android.content.Context;

/**
 * dp to pixel conversion of the vertical viewer.
 */
public class AppDisplay {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
