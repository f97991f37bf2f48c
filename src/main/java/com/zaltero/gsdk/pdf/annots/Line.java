package com.zaltero.gsdk.pdf.annots;

import android.graphics.PointF;

import com.zaltero.gsdk.PDFException;

/**
 * Line annotation
 */
public class Line extends Markup {
	/**
	 * Every method below follows one pattern. A zero handle fails with 9999 before any native
	 * call. Native status codes other than 0 become a PDFException, except that most getters treat
	 * -14 as "no value" rather than an error.
	 */
	protected Line(long handle) {
		super(handle);
	}

	/**
	 * Get line annotation caption offset
	 * @return	array of float, include X-axis offset and Y-axis offset, for example : <br/>
	 * 			offset = (float[])getCaptionOffset();<br/>
	 * 			then offset[0] - X-axis offset | offset[1] - Y-axis offset
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public float[] getCaptionOffset() {
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);

			// The native side reports its status through this Integer. Starting at -1 means the
			// call counts as failed unless the native code writes 0 into it.
			Integer result = new Integer(-1);
			float[] offset = Na_getCaptionOffset(mAnnotHandle, result);

			// Unlike the other getters, -14 is not tolerated here, so a missing offset raises an
			// exception.
			if (result != 0)
				throw new PDFException(result);

			return offset;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Get line annotation caption position
	 * @return	string object, value : "Inline" or "Top"
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public String getCaptionPosition() {
		try {
			if (0 == mAnnotHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);

			Integer result = new Integer(0);
			String position = Na_getCaptionPosition(mAnnotHandle, result);

			// -14 passes through without an exception, and the returned position may then be null.
			if (result != 0 && result != -14)
				throw new PDFException(result);

			return position;	// maybe return null
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Get line annotation leader line extension
	 * @return	float object
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public float getLeaderLineExtension() {
		try {
			if (0 == mAnnotHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);

			// Out-parameter for the native call. On -14 the method returns whatever it holds,
			// which starts as 0.
			Float value = new Float(0f);
			int result = Na_getLeaderLineExtension(mAnnotHandle, value);

			if (result != 0 && result != -14)
				throw new PDFException(result);

			return value;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Get line annotation leader line length
	 * @return	float object
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public float getLeaderLineLength() {
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);

			// Same out-parameter use as the extension getter: on -14 the returned length is
			// whatever this holds, starting at 0.
			Float value = new Float(0f);
			int result = Na_getLeaderLineLength(mAnnotHandle, value);
			if (result != 0 && result != -14)
				throw new PDFException(result);

			return value;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Get line annotation leader line offset
	 * @return	float object
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public float getLeaderLineOffset() {
		try {
			if (0 == mAnnotHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);

			// On -14 the returned offset is whatever this holds, starting at 0.
			Float value = new Float(0f);
			int result = Na_getLeaderLineOffset(mAnnotHandle, value);
			if (result != 0 && result != -14)
				throw new PDFException(result);

			return value;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Get line annotation's line ending styles
	 * @return		string array of the line ending styles, or null if there is no value
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public String[] getLineEndingStyles() {
		try {
			if (0 == mAnnotHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);

			Integer result = new Integer(0);
			String[] endingStyles = Na_getLineEndingStyles(mAnnotHandle,result);

			if (result != 0 && result != -14)
				throw new PDFException(result);

			// -14 becomes an explicit null, whatever the native array holds.
			if(result == -14) return null;	// no value at this para.
			return endingStyles;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Get line annotation position
	 * @return	PointF array, first PointF is start position, second PointF is end position
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public PointF[] getLinePosition() {
		try {
			if (0 == mAnnotHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);

			PointF start = new PointF(0,0);
			PointF end = new PointF(0,0);
			
			int result = Na_getLinePosition(mAnnotHandle, start, end);

			if (result != 0 && result != -14)
				throw new PDFException(result);

			// With no stored position the result is null, not a pair of zero points.
			if (result == -14)
				return null;

			return new PointF[] { start, end };
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Check whether the line annotation has caption contents
	 * @return	boolean value
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public boolean hasCaptionContents() {
		try {
			if (0 == mAnnotHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			// On -14 the caller sees whatever this holds, starting as false.
			Boolean hasCaptionContents = new Boolean(false);
			int result = Na_hasCaptionContents(mAnnotHandle,hasCaptionContents);	
			if (result != 0 && result != -14)
				throw new PDFException(result);

			return hasCaptionContents;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * reset appearance stream
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public void resetAppearance() {
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);

			int result = Na_resetAppearance(mAnnotHandle);
			if (result != 0)
				throw new PDFException(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Set line annotation caption offset
	 * @param hOffset       X-axis offset
	 * @param vOffset       Y-axis offset
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public void setCaptionOffset(float hOffset, float vOffset) {
		try {
			if (mAnnotHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);

			int result = Na_setCaptionOffset(mAnnotHandle, hOffset, vOffset);
			if (result != 0)
				throw new PDFException(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Set line annotation caption position
	 * @param position	string, value : "Inline" or "Top"
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public void setCaptionPosition(String position) {
		try {
			if (0 == mAnnotHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			// Exact, case-sensitive match. Null also fails here because equals(null) is false, so
			// the native call never receives null.
			if( !"Inline".equals(position) && !"Top".equals(position))
				throw new PDFException(PDFException.ERRCODE_PARAM);
			
			int result = Na_setCaptionPosition(mAnnotHandle, position);

			if (result != 0)
				throw new PDFException(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Set the visibility flag of line annotation caption
	 * @param bVisible		boolean value, true mean visible, false mean not visible.
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public void setCaptionVisibility(boolean bVisible) {
		try {
			if (0 == mAnnotHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			int result = Na_setCaptionVisibility(mAnnotHandle, bVisible);
			if (result != 0)
				throw new PDFException(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Set line annotation leader line extension
	 * @param extLen    float, must not be negative
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public void setLeaderLineExtension(float extLen) {
		try {
			if (0 == mAnnotHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			// Negative lengths are refused with -9 before reaching native code.
			if(extLen < 0) throw new PDFException(PDFException.ERRCODE_PARAM);
			
			int result = Na_setLeaderLineExtension(mAnnotHandle,extLen);
			if (result != 0)
				throw new PDFException(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Set line annotation leader line length
	 * @param fLen     The length of the leader line
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public void setLeaderLineLength(float fLen) {
		try {
			if (0 == mAnnotHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			// Unlike extension and offset, there is no sign check, so any length, including a
			// negative one, goes to native code.
			int result = Na_setLeaderLineLength(mAnnotHandle,fLen);
			if (result != 0)
				throw new PDFException(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Set line annotation leader line offset
	 * @param fOffset     Leader line offset, must not be negative
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public void setLeaderLineOffset(float fOffset) {
		try {
			if (0 == mAnnotHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			if(fOffset < 0) throw new PDFException(PDFException.ERRCODE_PARAM);
			
			int result = Na_setLeaderLineOffset(mAnnotHandle,fOffset);
			if (result != 0)
				throw new PDFException(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Set line annotation's line ending style
	 * @param	startingStyle       string, start line ending style
	 * @param	endingStyle			string, end line ending style
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public void setLineEndingStyle(String startingStyle, String endingStyle){
		try {
			if (0 == mAnnotHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			// Whitespace-only names are refused, but the untrimmed strings are what get passed on.
			if( startingStyle == null || startingStyle.trim().length() == 0
					|| endingStyle == null || endingStyle.trim().length() == 0)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			
			int result = Na_setLineEndingStyles(mAnnotHandle, startingStyle, endingStyle);
			if (result != 0)
				throw new PDFException(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Set line annotation position
	 * @param	startPos        PointF, start position
	 * @param	endPos			PointF, end position
	 * @exception	PDFException For details, see the PDFException ErrCode.
	 */
	public void setLinePosition(PointF startPos,PointF endPos) {
		try {
			if (0 == mAnnotHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			// Null points are refused here; the native call receives the PointF objects as given.
			if(startPos == null || endPos == null) throw new PDFException(PDFException.ERRCODE_PARAM);
			
			int result = Na_setLinePosition(mAnnotHandle,startPos,endPos);
			if (result != 0)
				throw new PDFException(result);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// float[0] - captionHOffset; float[1] - captionVOffset; 
	protected native float[] Na_getCaptionOffset(long annot, Integer cb);
	/**
	 * Same out-parameter convention as the caption offset: the return value carries data and cb
	 * carries the status.
	 */
	protected native String Na_getCaptionPosition(long annot, Integer cb);
	protected native int Na_getLeaderLineExtension(long annot,Float ext_length);
	protected native int Na_getLeaderLineLength(long annot,Float leader_length);
	protected native int Na_getLeaderLineOffset(long annot, Float leader_offset);
	protected native int Na_hasCaptionContents(long annot,Boolean hasCaptionContents);
	protected native int Na_getLinePosition(long annot,PointF startPoint,PointF endPoint);
	protected native int Na_setCaptionOffset(long annot, float captionHOffset, float captionVOffset);
	protected native int Na_setCaptionPosition(long annot, String capPosition);
	protected native int Na_setCaptionVisibility(long annot, boolean visible);
	protected native int Na_setLeaderLineExtension(long annot,float ext_length);
	protected native int Na_setLeaderLineLength(long annot,float leader_length);
	protected native int Na_setLeaderLineOffset(long annot, float leader_offset);
	protected native int Na_setLinePosition(long annot,PointF startPoint,PointF endPoint);

	// Rethrows checked exceptions such as PDFException without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased and never checked, so any Throwable, checked or not, propagates
		// unchanged. The RuntimeException return type only lets callers write "throw
		// sneakyThrow(e)".
		throw (T) thrown;
	}
}
