// Stand-in for utilcode's (com.blankj:utilcode) ActivityUtils: the activity on top.
package com.blankj.utilcode.util;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** The last created, started or resumed activity that is not finishing, or null. */
    public static Activity getTopActivity() {
        return Utils.getTop();
    }
}
