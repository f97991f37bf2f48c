package com.zaltero.gsdk.pdf.annots;

import com.zaltero.gsdk.PDFException;

/**
 * Implementation for Caret annotation base class.
 */
public class Caret extends Markup {
	
	/**
	 * This constructor is reachable from this package and from subclasses. Annot.create uses it
	 * for the "Caret" type.
	 */
	protected Caret(long handle)
	{
		super(handle);
	}

    /**
     * Get a margin from which a border is inset from
     * the caret annotation's bounding rectangle, the returned array may be follow clockwise
     * or counterclockwise sequence such as pads[0] = left, pads[1] = right, pads[2] = bottom, pads[3] = top,
     * <p>Note: This method is invalid while the object has been destroyed.
     *
     * @return array, or null if no margin is set.
     */
	public float[] getInnerRectMargin() throws PDFException
    {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // The native call fills this array in the order the setter uses: left, right, bottom, top.
        // The result is null when -14 is reported.
        float[] margins = new float[4];
        int error = Na_getInnerRectMargin(mAnnotHandle, margins);
        if (error != 0 && error != -14) {
            throw new PDFException(error);
        }
        return error == -14 ? null : margins;
    }

	/**
	 * Set a margin from which a border is inset from
	 * the caret annotation's bounding rectangle,
     * the margin array must have four elements.
	 * <p>Note: This method is invalid while the object has been destroyed.
     * @see #getInnerRectMargin()
	 *
	 * @param margin	The differences between the caret annotation's bounding rectangle
     * and the current insets: left = margin[0], right = margin[1], bottom = margin[2], top = margin[3],
     * These values must not be negative.
	 */
	public void setInnerRectMargin(float[] margin) throws PDFException
    {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        if (margin == null || margin.length != 4) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }

        // Every margin must be zero or more. For example, {2, 2, 0, 1} passes, while {2, -1, 0, 1}
        // is refused with -9.
        for (int i=0; i<margin.length; i++) {
            if (margin[i] < 0.0f) {
                throw new PDFException(PDFException.ERRCODE_PARAM);
            }
        }

        int error = Na_setInnerRectMargin(mAnnotHandle, margin);
        if (error != 0) {
            throw new PDFException(error);
        }
    }

	/**
	 * Get a symbol that is to be associated with this annotation.
	 *
	 * @return Symbol ("P" for Paragraph and "None").
	 */
	public String getSymbol() throws PDFException
    {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        Integer error = new Integer(0);
        String symbol = Na_getSymbol(mAnnotHandle, error);
        // -14 is tolerated, and the symbol returned may then be null.
        if (error.intValue() != 0 && error.intValue() != -14) {
            throw new PDFException(error);
        }
        return symbol;
    }

	/**
	 * Set a symbol that is to be associated with this annotation.
	 *
	 * @param symbol	the symbol, see {@link #getSymbol()}; must not be null.
     */
	public void setSymbol(String symbol) throws PDFException
    {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        // Null is refused with -9. Any other string goes to the native call unchecked.
        if (symbol == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        int error = Na_setSymbol(mAnnotHandle, symbol);
        if (error != 0) {
            throw new PDFException(error);
        }
    }

    protected native String Na_getSymbol(long annotHandle, Integer error);

    protected native int Na_setSymbol(long annotHandle, String symbol);
	
	/**
	 * Reset the appearance of this annotation.
	 */
	public void resetAppearance() throws PDFException
    {
        if (mAnnotHandle == 0) {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        int error = Na_resetAppearance(mAnnotHandle);
        if (error != 0) {
            throw new PDFException(error);
        }
    }
}
