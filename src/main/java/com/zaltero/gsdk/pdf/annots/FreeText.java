package com.zaltero.gsdk.pdf.annots;

import android.graphics.PointF;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.DefaultAppearance;

/** The FreeText annotation class. */
public class FreeText extends Markup{

	/** The constructor. */
	protected FreeText(long handle) {
		super(handle);
	}
	
	/**
	 * Get quadding value for FreeText annots.
	 * 
	 * @return The align value, or -1 if the value is not set.
	 */
	public int getAlignment() throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Integer align = new Integer(0);
		int ret = Na_getAlignment(mAnnotHandle, align);
		if ((ret != 0) && (ret != PDFException.ERRCODE_NOTFOUND)) {
			throw new PDFException(ret);
		}
		// -1 lies outside the settable range 0 to 2, so callers can tell an unset value from a
		// real one.
		if(ret == PDFException.ERRCODE_NOTFOUND) return -1;
		return align;
	}
	
	/**
	 * Get callout line points in page coordinate system. <p>Note: This function is only effective for FreeText annotation.
	 * @return PointF[]	Array of three points.
	 */
	public PointF[] getCalloutLinePoints() throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Integer ret = new Integer(0);
		PointF[] points = Na_getCalloutLinePoints(mAnnotHandle, ret);
		// Status is reported through ret; a -14 result still returns whatever array the native
		// call produced.
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}
		return points;
	}

	/**
	 * Get free text default appearance. <p>Note: This function is only effective for FreeText annotation.
	 * @return An instance of DefaultAppearance. If the value is not set, null is returned.
	 */
	public DefaultAppearance getDefaultAppearance() throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		DefaultAppearance da = new DefaultAppearance();
		// The native call fills this object; on -14 it is dropped and null is returned.
		int ret = Na_getDefaultAppearance(mAnnotHandle, da);
		if ((ret != 0) && (ret != PDFException.ERRCODE_NOTFOUND)) {
			throw new PDFException(ret);
		}
		if (ret == PDFException.ERRCODE_NOTFOUND) return null;
		return da;
	}
	
	/**
	 * Get free text fill color.
	 *
	 * @return fill color.
	 */
	public long getFillColor() throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Long color = new Long(0);
		int ret = Na_getColor(mAnnotHandle, true, color);
		// -14 is accepted like success, so no exception is raised for it.
		if ((ret != 0) && (ret != PDFException.ERRCODE_NOTFOUND)) {
			throw new PDFException(ret);
		}
		
		return color;
	}
	
	/** Get inner rectangle margin.<p>These four margins define the location of the drawing inside the annot's Rect.  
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
		if (ret == PDFException.ERRCODE_NOTFOUND)
		{
			return null;
		}
		
		return margins;
	}
	
	/** Get line ending styles.
	 * @return Array of two strings.
	 */
	public String[] getLineEndingStyles() throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Integer ret = new Integer(0);
		String[] styles = Na_getLineEndingStyles(mAnnotHandle, ret);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}
		
		// On -14 null is returned even if the native call produced an array.
		if (ret == PDFException.ERRCODE_NOTFOUND) return null;
		
		return styles;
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
	 * Set quadding value for FreeText annots.
	 * 
	 * @param align
	 *            The align value, from 0 to 2
	 */
	public void setAlignment(int align) throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Only 0, 1 and 2 are accepted; the getter reports -1 when nothing is set.
		if (align < 0 || align > 2) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int ret = Na_setAlignment(mAnnotHandle, align);
		if (ret != 0) {
			throw new PDFException(ret);
		}
	}
	
	/**
	 * Set callout line. <p>Note: This function is only effective for FreeText annotation.
	 * @param startPointF	The start point of callout line.
	 * @param kneePointF	The knee point of callout line.
	 * @param endPointF	The end point of callout line.
	 */
	public void setCalloutLinePoints(PointF startPointF, PointF kneePointF,
			PointF endPointF) throws PDFException {
		// The points are checked before the handle, so a null point gives -9 even when the handle
		// is zero.
		if (startPointF == null || kneePointF == null || endPointF == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		int ret = Na_setCalloutLinePoints(mAnnotHandle, startPointF, kneePointF, endPointF); 
		if (ret != 0) {
			throw new PDFException(ret);
		}
	}
	
	/**
	 * Set free text default appearance. <p>Note: This function is only effective for FreeText annotation.
	 * @param da {@link DefaultAppearance}
	 */
	public void setDefaultAppearance(DefaultAppearance da) throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// A null appearance is refused with -9 before the native call.
		if (da == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		int ret = Na_setDefaultAppearance(mAnnotHandle, da);
		if (ret != 0) {
			throw new PDFException(ret);
		}
	}

	/**
	 * Set free text fill color.
	 *
	 * @param color
	 *            fill color.
	 */
	public void setFillColor(long color) throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Negative colors are refused; zero and positive values pass through.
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
		
		// Each of the four margins must be zero or more; a single negative entry fails the whole
		// call.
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
	
	/** Sets the line ending styles.
	 * @param 	startStyle An line ending style 
	 * @param   endStyle An line ending style
	 */
	public void setLineEndingStyle(String startStyle, String endStyle) throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		// Null, empty and whitespace-only styles are refused, but accepted strings are passed on
		// untrimmed, so surrounding spaces reach the native call.
		if (startStyle == null || startStyle.trim().length() == 0 || endStyle == null || endStyle.trim().length() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int ret = Na_setLineEndingStyles(mAnnotHandle, startStyle, endStyle);
		if (ret != 0) {
			throw new PDFException(ret);
		}	
	}
	
	protected native int Na_getAlignment(long annot, Integer align);
	protected native PointF[] Na_getCalloutLinePoints(long annot, Integer ret);
	protected native int Na_getDefaultAppearance(long annot, DefaultAppearance da);
	protected native int Na_setAlignment(long annot, int align);
	protected native int Na_setCalloutLinePoints(long annot, PointF startPointF, PointF kneePointF, PointF endPointF);
	protected native int Na_setDefaultAppearance(long annot, DefaultAppearance da);

}
