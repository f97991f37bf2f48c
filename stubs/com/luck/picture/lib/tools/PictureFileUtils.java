// Stand-in for PictureSelector's (com.luck.picture) PictureFileUtils: clears the files that choices
// and crops left in the app's picture cache folder.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Environment;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;

public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    public static void deleteCacheDirFile(Context context, int type) {
        File dir = context.getExternalFilesDir(type == PictureMimeType.ofImage()
                ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }
}
