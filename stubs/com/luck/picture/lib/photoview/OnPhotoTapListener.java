// Stand-in for PictureSelector's copy of PhotoView (com.luck.picture.lib.photoview): a tap on the photo.
package com.luck.picture.lib.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are the tap's place within the drawable, from 0 to 1. */
    void onPhotoTap(ImageView view, float x, float y);
}
