package com.zaltero.gsdk.pdf.annots;

import com.zaltero.gsdk.PDFException;

/** This class represents an annotation representing a popup annotation. */
public class Popup extends Annot {
    /** @hide */
    protected Popup(long handle) {
        super(handle);
    }

    /**
     * True if the annotation is supposed to be initially displayed in an open state.
     *
     * @return the boolean value. return True if the annotation should be initially displayed in an open state.
     *
     * @see #setOpenStatus(boolean)
     */
    public boolean getOpenStatus() {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // The native call writes into this Boolean. On -14 it stays false, so a missing value
        // reads as closed.
        Boolean open = new Boolean(false);
        int errCode = Na_getOpenStatus(mAnnotHandle, open);
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        return open;
    }

    /**
     * Set True if the annotation is supposed to be initially displayed in an open state.
     *
     * @param open	True if the annotation should be initially displayed in an open state.
     *
     * @see #getOpenStatus()
     */
    public void setOpenStatus(boolean open) {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // Any non-zero code throws here, -14 included; only the getter tolerates -14.
        int errCode = Na_setOpenStatus(mAnnotHandle, open);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
