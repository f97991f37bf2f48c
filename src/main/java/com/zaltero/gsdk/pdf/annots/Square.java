package com.zaltero.gsdk.pdf.annots;

import com.zaltero.gsdk.PDFException;

/** This class represents a square annotation. */
public class Square extends Markup {
    /** @hide */
    protected Square(long handle) {
        super(handle);
    }

    /**
     * Get the fill color of square annotation.
     *
     * @return the packed ARGB color. @see {@link com.zaltero.gsdk.utils.CommonUtil#getColorFromLongARGB(long, int[])}
     */
    public long getFillColor() {
        if (mAnnotHandle == 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        Long color = new Long(0);
        // On -14 the color stays 0 and is returned.
        int errCode = Na_getColor(mAnnotHandle, true, color);
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        return color;
    }

    /**
     * Get margin of square annotation.
     *
     * @return inner rect margin. The length of the array is 4 which represents the left,
     *         top, right, and bottom.
     *         return {@code null} if do not contain inner rect margin information.
     *
     * @see #setInnerRectMargin(float[])
     */
    public float[] getInnerRectMargin() {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // The native call fills these four slots in the order left, top, right, bottom.
        float[] margins = new float[4];
        int errCode = Na_getInnerRectMargin(mAnnotHandle, margins);
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        // On -14 the filled array is dropped and null is returned.
        if (errCode == -14)
            return null;

        return margins;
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
     * Set the fill color of square annotation.
     *
     * @param fillColor		the packed ARGB color of square annotation.
     *
     * @see #getFillColor()
     * @see com.zaltero.gsdk.utils.CommonUtil#getLongFromColorARGB(int[])
     */
    public void setFillColor(long fillColor) {
        if (mAnnotHandle == 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // There is no sign check on fillColor here, unlike in Polyline.setFillColor.
        int errCode = Na_setColor(mAnnotHandle, true, fillColor);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /**
     * Set margins of square annotation.
     *
     * @param margins	array with 4 values for left, top, right and bottom.
     */
    public void setInnerRectMargin(float[] margins) {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // Exactly four values are required.
        if (null == margins || 4 != margins.length)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));

        for (int i = 0; i < margins.length; ++i) {
            // Zero margins pass and only negatives are rejected. For example, {0, 2, 0, 2} is
            // accepted and {0, -1, 0, 0} is not.
            if (margins[i] < 0)
                throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));
        }

        int errCode = Na_setInnerRectMargin(mAnnotHandle, margins);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
