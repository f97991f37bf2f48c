// Stand-in for PictureSelector's copy of subsampling-scale-image-view (com.luck.picture.lib.widget.longimage):
// where the image to show comes from.
package com.luck.picture.lib.widget.longimage;

import android.net.Uri;

public final class ImageSource {
    private final Uri uri;
    private boolean tile = true;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    public static ImageSource uri(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        return new ImageSource(uri);
    }

    /** Decodes the image whole, in one piece. */
    public ImageSource tilingDisabled() {
        tile = false;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean getTile() {
        return tile;
    }
}
