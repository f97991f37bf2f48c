package com.zaltero.gsdk.pdf.annots;

import android.graphics.Bitmap;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.image.Image;

/** This class represents a rubber stamp annotation. */
public class RubberStamp extends Markup {
    /** @hide */
    protected RubberStamp(long handle) {
        // A zero handle makes every method below throw 9999 before reaching native code.
        super(handle);
    }

    /** Constant: icon name. */
    public static final String ICONNAME_APPROVED = "Approved";
    /** Constant: icon name. */
    public static final String ICONNAME_ASIS = "AsIs";
    /** Constant: icon name. */
    public static final String ICONNAME_CONFIDENTIAL = "Confidential";
    /** Constant: icon name. */
    public static final String ICONNAME_DEPARTMENTAL = "Departmental";
    /** Constant: icon name. */
    public static final String ICONNAME_DRAFT = "Draft";
    /** Constant: icon name. */
    public static final String ICONNAME_EXPERIMENTAL = "Experimental";
    /** Constant: icon name. */
    public static final String ICONNAME_EXPIRED = "Expired";
    /** Constant: icon name. */
    public static final String ICONNAME_FINAL = "Final";
    /** Constant: icon name. */
    public static final String ICONNAME_FORCOMMENT = "ForComment";
    /** Constant: icon name. */
    public static final String ICONNAME_FORPUBLICRELEASE = "ForPublicRelease";
    /** Constant: icon name. */
    public static final String ICONNAME_NOTAPPROVED = "NotApproved";
    /** Constant: icon name. */
    public static final String ICONNAME_NOTFORPUBLICRELEASE = "NotForPublicRelease";
    /** Constant: icon name. */
    public static final String ICONNAME_SOLD = "Sold";
    /** Constant: icon name. */
    public static final String ICONNAME_TOPSECRET = "TopSecret";

    /**
	 * Get stamp icon name.
	 * <p>
	 * The icon name is the name of a Name object defining the icon to be used in displaying
	 * the annotation. Standard names: {@link #ICONNAME_APPROVED}, {@link #ICONNAME_ASIS},
	 * {@link #ICONNAME_CONFIDENTIAL},{@link #ICONNAME_DEPARTMENTAL}, {@link #ICONNAME_DRAFT},
	 * {@link #ICONNAME_EXPERIMENTAL}, {@link #ICONNAME_EXPIRED}, {@link #ICONNAME_FINAL},
	 * {@link #ICONNAME_FORCOMMENT}, {@link #ICONNAME_FORPUBLICRELEASE}, {@link #ICONNAME_NOTAPPROVED},
	 * {@link #ICONNAME_NOTFORPUBLICRELEASE}, {@link #ICONNAME_SOLD}, {@link #ICONNAME_TOPSECRET}.
	 * </p>
	 *
	 * @return stamp icon name.
	 *
	 * @see #setIconName(String)
	 */
	public String getIconName() {
		if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        Integer errCode = new Integer(0);
        // On -14 the name from the native call is returned as is, with no exception.
        String iconName = Na_GetIconName(mAnnotHandle, errCode);
        if ((errCode != 0)
                && (errCode != -14))
            throw throwUnchecked(new PDFException(errCode));

        return iconName;
	}

	/**
     * Reset annotation appearance according to the current annotation property.
     * <p>
     * Normally, this method is called after the modification of some annotation
     * properties have been done.
     */
    public void resetAppearance() {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        int errCode = Na_resetAppearance(mAnnotHandle);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /**
	 * Set stamp icon name.
	 *
	 * @param iconName  stamp icon name, see {@link #getIconName()} for more detail.
	 *
	 * @see #getIconName()
	 */
	public void setIconName(String iconName) {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // Whitespace-only names are rejected, but the name is passed on untrimmed. Names outside
        // the constants above are not refused here.
        if (iconName == null || iconName.trim().length() == 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));

        int errCode = Na_setIconName(mAnnotHandle, iconName);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /**
     * Set a specified image to the rubber stamp annotation to override the existing appearance stream.
     *
     * @param image			the image to be set.
     * @param rubberStampImageScaleType	the scale type, 0 or 1.
     */
    public void setImage(Image image, int rubberStampImageScaleType) {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // The scale type is checked before branching, so an out-of-range value is rejected even
        // for a bitmap image, which never uses it.
        if (null == image
                || (rubberStampImageScaleType != 0
                    && rubberStampImageScaleType != 1)) {
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));
        }

        int errCode;
        // Android bitmaps go through Na_setBitmap with no scale type. Other images go through
        // their native handle.
        if (image.isAndroidBitmap()) {		// a bitmap image
             Bitmap bitmap = image.getCurrentFrameBitmap();
             // An image with no current frame bitmap counts as an invalid argument, not a native
             // error.
             if (null == bitmap)
                 throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));

             errCode = Na_setBitmap(mAnnotHandle, bitmap);
        } else {	// a Zaltero image
            // A zero image handle is rejected here rather than passed to native code.
            if (0 == image.getHandle())
                throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));

            errCode = Na_setImage(mAnnotHandle, image.getHandle(), rubberStampImageScaleType);
        }

        // Both branches share this check, and -14 is an error here, unlike in the getters.
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /** @hide */
    protected native int Na_setImage(long nativeObject, long zalteroImage, int imageScaleType);
    /** @hide */
    protected native int Na_setBitmap(long nativeObject, Bitmap bitmap);

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
