// Stand-in for utilcode's (com.blankj:utilcode) LogUtils: error log with a tag.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void eTag(String tag, Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(o);
        }
        Log.e(tag, sb.toString());
    }
}
