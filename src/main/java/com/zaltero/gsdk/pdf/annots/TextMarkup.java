package com.zaltero.gsdk.pdf.annots;

import com.zaltero.gsdk.PDFException;

/** This class represents a text markup annotation. */
public class TextMarkup extends Markup {
    /** @hide */
    protected TextMarkup(long handle) {
        super(handle);
    }

    /**
     * Get array of quad points.
     *
     * <p>
     * The quadPoints array specifies the coordinates of any number of quadrilaterals in default user
     * space, each of which defines a region in which a highlighting color is applied.
     * </p>
     *
     * @return the array of quad points.
     *
     * @see #setQuadPoints(QuadpointsF[])
     */
    public QuadpointsF[] getQuadPoints() {
        if (mAnnotHandle == 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        Integer errCode = new Integer(0);
        // The native call writes the error code into this object, and it is unboxed in the
        // comparison below.
        QuadpointsF[] points = Na_getQuadPoints(mAnnotHandle, errCode);

        // On -14 whatever the native call returned is handed back without an exception.
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        return points;
    }

    /**
     * Reset annotation appearance according to the current annotation property.
     * <p>
     * Normally, this method is called after the modification of some annotation
     * properties have been done.
     */
    public void resetAppearance() {
        if (mAnnotHandle == 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        int errCode = Na_resetAppearance(mAnnotHandle);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /**
     * Set array of quad points.
     *
     * <p>
     * The quad points specifies the coordinates of any number of quadrilaterals in default user
     * space, each of which defines a region in which a highlighting color is applied.
     * </p>
     * @param quadPoints	the array of quad points.
     *
     * @see #getQuadPoints()
     */
    public void setQuadPoints(QuadpointsF[] quadPoints) {
        if (mAnnotHandle == 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // At least one quadrilateral is required.
        if (quadPoints == null || quadPoints.length == 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));

        // Every element is checked before the native call, so a null entry fails with -9 and
        // nothing is set.
        for (int i = 0; i < quadPoints.length; i++) {
            if (quadPoints[i] == null)
                throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));
        }

        int errCode = Na_setQuadPoints(mAnnotHandle, quadPoints);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
