package com.zaltero.gsdk.pdf.annots;

import com.zaltero.gsdk.PDFException;

/** The circle annotation class. */
public class Circle extends Markup{

	/** The constructor. */
	protected Circle(long handle) {
		super(handle);
	}

	/**
	 * Get circle fill color.
	 *
	 * @return fill color.
	 */
	public long getFillColor() throws PDFException {
		// Every method refuses a zero handle with 9999 before calling into native code.
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Long color = new Long(0);
		int ret = Na_getColor(mAnnotHandle, true, color);
		// -14 is accepted like success, so the getter returns without an exception in that case.
		if ((ret != 0) && (ret != PDFException.ERRCODE_NOTFOUND)) {
			throw new PDFException(ret);
		}
		
		return color;
	}
	
	/** Get inner rectangle margin.<p>These four margins define the location of the drawing of square or circle inside the annot's Rect.  
	 * @return An area rectangle
	 */
	public float[] getInnerRectMargin() throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		float[] margins = new float[4];
		int ret = Na_getInnerRectMargin(mAnnotHandle, margins);
		if ((ret != 0) && (ret != PDFException.ERRCODE_NOTFOUND)) {
			throw new PDFException(ret);
		}
		
		// A -14 result gives null rather than the zero-filled array.
		if (ret == PDFException.ERRCODE_NOTFOUND) {
			return null;
		}
		
		return margins;
	}
	
	/** Reset the appearance stream. */
	public void resetAppearance() throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		int ret = Na_resetAppearance(mAnnotHandle);
		if (ret != 0) {
			throw new PDFException(ret);
		}
	}

	/**
	 * Set circle fill color.
	 *
	 * @param color
	 *            fill color.
	 */
	public void setFillColor(long color) throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Negative values are refused; zero and any positive long pass through.
		if (color < 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		int ret = Na_setColor(mAnnotHandle, true, color);
		if (ret != 0) {
			throw new PDFException(ret);
		}
	}

	/** Set inner rectangle margin. 
	 * @param 	margins An area rectangle
	 */
	public void setInnerRectMargin(float[] margins) throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if (margins == null || margins.length != 4) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// Each margin must be zero or more, so 0 is accepted and -0.5 is refused with -9.
		for (int index = 0; index < margins.length; ++index) {
			if (margins[index] < 0) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
		}
		
		int ret = Na_setInnerRectMargin(mAnnotHandle, margins);
		if (ret != 0) {
			throw new PDFException(ret);
		}
	}
}
