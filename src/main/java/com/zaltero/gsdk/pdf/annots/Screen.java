package com.zaltero.gsdk.pdf.annots;

import com.zaltero.gsdk.PDFException;

/** This class represents a screen annotation. */
public class Screen extends Annot {
    /** @hide */
    protected Screen(long handle) {
        super(handle);
    }

    /**
     * Get particular color of screen annotation appearance characteristics dictionary (PDF_Annot_Screen_MK_Border,
     * PDF_Annot_Screen_MK_BackColor) which indicates the way to draw annotation.
     *
     * @param type			the color type. The value can be 1 (border) or 2 (background).
     *
     * @return the packed ARGB color. @see {@link com.zaltero.gsdk.utils.CommonUtil#getColorFromLongARGB(long, int[])}
     *
     * @see #setMKColor(int, long)
     * @see #hasMKEntry(int)
     * @see #removeMKEntry(int)
     */
    public long getMKColor(int type) {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // Only 1 (border) and 2 (background) are color entries; other MK types in 0..10 are
        // refused here.
        if (type != 1
                && type != 2) {
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));
        }

        // On -14 the color stays 0 and is returned as if set. Use hasMKEntry to tell an absent
        // entry from a zero color.
        Long color = new Long(0);
        int errCode = Na_getMKColor(mAnnotHandle, type, color);
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        return color;
    }

    /**
     * Get the number of degrees by which the screen annotation appearance characteristics dictionary (PDF_Annot_Screen_MK_Rotation) is
     * rotated counterclockwise relative to the page.
     *
     * @return the rotation.
     *
     * @see #setMKRotation(int)
     */
    public int getMKRotation() {
        if (mAnnotHandle == 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // On -14 the rotation reads as 0.
        Integer rotation = new Integer(0);
        int errCode = Na_getMKRotation(mAnnotHandle, rotation);
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        return rotation;
    }

    /**
     * Check if screen object characteristics dictionary(MK) has the specified type entry.
     *
     * @param type			the entry type, the range is from 0 to 10.
     *
     * @return True if the MK dictionary has specified type entry.
     *
     * @see #setMKColor(int, long)
     * @see #getMKColor(int)
     * @see #setMKRotation(int)
     * @see #getMKRotation()
     * @see #removeMKEntry(int)
     */
    public boolean hasMKEntry(int type) {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // The range is inclusive: 0 and 10 are accepted, 11 is not.
        if (type < 0
                || type > 10) {
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));
        }

        Boolean hasEntry = new Boolean(false);
        int errCode = Na_hasMKEntry(mAnnotHandle, type, hasEntry);
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        return hasEntry;
    }

    /**
     * Remove particular entry of screen appearance characteristics dictionary.
     *
     * @param type			the entry type, the range is from 0 to 10.
     *
     * @return True if the removal was successful. False if value not found.
     *
     * @see #getMKColor(int)
     * @see #setMKColor(int, long)
     * @see #setMKRotation(int)
     * @see #getMKRotation()
     * @see #hasMKEntry(int)
     */
    public boolean removeMKEntry(int type) {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        if (type < 0
                || type > 10) {
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));
        }

        int errCode = Na_removeMKEntry(mAnnotHandle, type);
        // -14 is the not-found case. It returns false instead of throwing.
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        return errCode != -14;
    }

    /**
     * Set particular color of screen annotation appearance characteristics dictionary (PDF_Annot_Screen_MK_Border,
     * PDF_Annot_Screen_MK_BackColor) which indicates the way to draw annotation.
     *
     * @param type			the color type. The value can be 1 (border) or 2 (background).
     * @param color			the packed ARGB color. @see {@link com.zaltero.gsdk.utils.CommonUtil#getLongFromColorARGB(int[])}
     *
     * @see #getMKColor(int)
     * @see #hasMKEntry(int)
     * @see #removeMKEntry(int)
     */
    public void setMKColor(int type, long color) {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        if (type != 1
                && type != 2) {
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));
        }

        // Unlike Polyline.setFillColor, the sign of color is not checked here.
        int errCode = Na_setMKColor(mAnnotHandle, type, color);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /**
     * Set the number of degrees by which the screen annotation appearance characteristics dictionary (PDF_Annot_Screen_MK_Rotation) is
     * rotated counterclockwise relative to the page.
     *
     * @param rotation	the rotation value which must be a multiple of 90.
     *
     * @see #getMKRotation()
     */
    public void setMKRotation(int rotation) {
        if (mAnnotHandle == 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // Java's % keeps the sign, so negatives pass too. For example, -90 and 450 are accepted
        // and 45 is rejected; no range is enforced.
        if (rotation % 90 != 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));

        int errCode = Na_setMKRotation(mAnnotHandle, rotation);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
