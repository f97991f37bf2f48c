// Stand-in for PictureSelector's (com.luck.picture, the app's fork) PictureConfig: request codes,
// selection modes and the result extras.
package com.luck.picture.lib.config;

import android.content.Intent;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
    public static final int REQUEST_CROP = 112;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_CROP_IMAGE = "extra_crop_image";

    private PictureConfig() {
    }

    /** The path of the cropped image that a crop request gave back, or null. */
    public static String getCropImage(Intent data) {
        if (data == null) {
            return null;
        }
        String path = data.getStringExtra(EXTRA_CROP_IMAGE);
        if (path == null && data.getData() != null) {
            path = "file".equals(data.getData().getScheme()) ? data.getData().getPath() : data.getData().toString();
        }
        return path;
    }
}
