package com.nj.wellsign.young.wellsignsdk.util;

import android.content.Context;

/**
 * dp to pixel conversion of the signing screens' pens and toolbars.
 */
public class DisplayUtil2 {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * The on-screen size in pixels of pen gear penIndex (1 to 11): penIndex dp. The pen thickness
     * dot and the seek bar thumb inset are sized with it.
     */
    public static int getPenSize(Context context, int penIndex) {
        return dip2px(context, penIndex);
    }
}
