// Stand-in for utilcode's (com.blankj:utilcode) ImageUtils: whether a file holds an image
// (decodes its bounds with android.graphics).
package com.blankj.utilcode.util;

import android.graphics.BitmapFactory;

import java.io.File;

public final class ImageUtils {
    private ImageUtils() {
    }

    public static boolean isImage(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static boolean isImage(String filePath) {
        return filePath != null && isImage(new File(filePath));
    }
}
