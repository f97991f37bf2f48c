package com.nj.wellsign.young.wellsignsdk.bean;

import android.graphics.Bitmap;

/**
 * One page thumbnail of the vertical signing screen: the page (from 1), the rendered page, the
 * picture shown (the page, or the page with its handwriting), whether it is the page shown now,
 * and whether it carries saved or unsaved handwriting.
 */
public class VerticalThumbnailInfo {
    public int pageNum;
    public Bitmap pdfBackgroundBitmap;
    public Bitmap showBitmap;
    public boolean isSelected;
    public boolean haveSavedData;
    public boolean haveUnsavedData;
}
