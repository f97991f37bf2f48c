// Stand-in for PictureSelector's copy of PhotoView (com.luck.picture.lib.photoview): a tap beside the photo.
package com.luck.picture.lib.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
