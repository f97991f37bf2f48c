// Stand-in for utilcode's (com.blankj:utilcode) PathUtils: the app's external documents folder.
package com.blankj.utilcode.util;

import android.os.Environment;

import java.io.File;

public final class PathUtils {
    private PathUtils() {
    }

    public static String getExternalAppDocumentsPath() {
        File dir = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
