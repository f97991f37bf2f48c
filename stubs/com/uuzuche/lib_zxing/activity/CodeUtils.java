// Stand-in for lib_zxing (com.uuzuche.lib_zxing.activity.CodeUtils): the capture fragment's custom
// layout argument and the callback for a decoded code.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class CodeUtils {
    public static final String LAYOUT_ID = "layout_id";

    private CodeUtils() {
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /** The fragment inflates layoutId instead of its own layout (-1: its own). */
    public static void setFragmentArgs(Fragment captureFragment, int layoutId) {
        if (captureFragment == null || layoutId == -1) {
            return;
        }
        Bundle bundle = captureFragment.getArguments() != null ? captureFragment.getArguments() : new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }
}
