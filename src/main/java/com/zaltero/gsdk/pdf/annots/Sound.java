package com.zaltero.gsdk.pdf.annots;

import com.zaltero.gsdk.PDFException;

/** This class represents a sound annotation. */
public class Sound extends Markup {
    /** @hide */
    protected Sound(long handle) {
        super(handle);
    }

    /** Constant: icon name. */
    public static final String	ICONNAME_MIC = "Mic";
    /** Constant: icon name. */
    public static final String	ICONNAME_SPEAKER = "Speaker";

    /**
     * Get icon name of sound annotation.
     *
     * @return the icon name, such as {@link #ICONNAME_MIC} or {@link #ICONNAME_SPEAKER}.
     */
    public String getIconName() {
        // A zero handle throws 9999 before the native call.
        if (mAnnotHandle == 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        Integer errCode = new Integer(0);
        // On -14 the name from the native call is returned without an exception; only other
        // non-zero codes throw.
        String iconName = Na_GetIconName(mAnnotHandle, errCode);
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        return iconName;
    }

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
