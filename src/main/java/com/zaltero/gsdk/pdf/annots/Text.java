package com.zaltero.gsdk.pdf.annots;

import com.zaltero.gsdk.PDFException;

/** This class represents a text annotation. */
public class Text extends Markup {
    /** @hide */
    protected Text(long handle) {
        // A zero handle makes every method below throw 9999 before reaching native code.
        super(handle);
    }

    /** Constant: icon name. */
    public static final String ICONNAME_CHECK = "Check";
    /** Constant: icon name. */
    public static final String ICONNAME_CHECKMARK = "Checkmark";
    /** Constant: icon name. */
    public static final String ICONNAME_CIRCLE = "Circle";
    /** Constant: icon name. */
    public static final String ICONNAME_COMMENT = "Comment";
    /** Constant: icon name. */
    public static final String ICONNAME_CROSS = "Cross";
    /** Constant: icon name. */
    public static final String ICONNAME_HELP = "Help";
    /** Constant: icon name. */
    public static final String ICONNAME_INSERT = "Insert";
    /** Constant: icon name. */
    public static final String ICONNAME_KEY = "Key";
    /** Constant: icon name. */
    public static final String ICONNAME_NEWPARAGRAPH = "NewParagraph";
    /** Constant: icon name. */
    public static final String ICONNAME_NOTE = "Note";
    /** Constant: icon name. */
    public static final String ICONNAME_PARAGRAPH = "Paragraph";
    /** Constant: icon name. */
    public static final String ICONNAME_RIGHARROW = "RightArrow";
    /** Constant: icon name. */
    public static final String ICONNAME_RIGHPOINTER = "RightPointer";
    /** Constant: icon name. */
    public static final String ICONNAME_STAR = "Star";
    /** Constant: icon name. */
    public static final String ICONNAME_UPARROW = "UpArrow";
    /** Constant: icon name. */
    public static final String ICONNAME_UPLEFTARROW = "UpLeftArrow";

    /**
     * Get icon name of text annotation.
     *
     * @return the icon name, such as {@link #ICONNAME_CHECK}, {@link #ICONNAME_CHECKMARK}, {@link #ICONNAME_CIRCLE},
     * 				{@link #ICONNAME_COMMENT}, {@link #ICONNAME_CROSS}, {@link #ICONNAME_HELP},  {@link #ICONNAME_INSERT},
     * 				{@link #ICONNAME_KEY}, {@link #ICONNAME_NEWPARAGRAPH}, {@link #ICONNAME_NOTE}, {@link #ICONNAME_PARAGRAPH},
     * 				{@link #ICONNAME_RIGHARROW}, {@link #ICONNAME_RIGHPOINTER}, {@link #ICONNAME_STAR},
     * 				{@link #ICONNAME_UPARROW}, {@link #ICONNAME_UPLEFTARROW}.
     *
     * @see #setIconName(String)
     */
    public String getIconName() {
        if (mAnnotHandle == 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        Integer errCode = new Integer(0);
        // On -14 the native result is returned without an exception; only other non-zero codes
        // throw.
        String iconName = Na_GetIconName(mAnnotHandle, errCode);
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        return iconName;
    }

    /**
     * Get a flag specifying whether the annotation should initially be displayed open.
     *
     * @return the boolean value. True if the annotation should initially be displayed open.
     *
     * @see #setOpenStatus(boolean)
     */
    public boolean getOpenStatus() {
        if (mAnnotHandle == 0)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // The native call writes into this Boolean. On -14 it stays false, so a missing value
        // reads as closed.
        Boolean open = new Boolean(false);
        int errCode =  Na_getOpenStatus(mAnnotHandle, open);
        if (errCode != 0
                && errCode != -14)
            throw throwUnchecked(new PDFException(errCode));

        return open;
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
	 * Set the icon name of text annotation.
	 *
	 * @param iconName  The icon name, please reference {@link #getIconName()} for more detail.
	 *
	 * @see #getIconName()
	 */
	public void setIconName(String iconName) {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // This is the same test as length() == 0: whitespace-only names are rejected, and the name
        // goes on untrimmed.
        if (iconName == null || iconName.trim().length() < 1)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_PARAM));

        int errCode = Na_setIconName(mAnnotHandle, iconName);
        if (errCode != 0)
            throw throwUnchecked(new PDFException(errCode));
    }


	/**
	 * Set a flag specifying whether the annotation should initially be displayed open.
	 *
	 * @param open	True if the annotation should initially be displayed open.
	 *
	 * @see #getOpenStatus()
	 */
	public void setOpenStatus(boolean open) {
        if (0 == mAnnotHandle)
            throw throwUnchecked(new PDFException(PDFException.ERRCODE_HANDLER));

        // Any non-zero code throws here, -14 included, although the getter tolerates it.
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
