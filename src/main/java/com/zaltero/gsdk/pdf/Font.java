package com.zaltero.gsdk.pdf;

import android.graphics.Rect;

import com.zaltero.gsdk.PDFException;

/**
 * Get information of the font.
 */
public class Font {

	/**
	 * Wraps a native font handle; 0 marks a font with no handle, and FontManager.release sets it
	 * to 0 after freeing.
	 */
	protected Font(long fontHandle) {
		this.fontHandle = fontHandle;
	}

	/**
	 * Get the ascent of the font based on font size 1.
	 * 
	 * @return ascent Return the value of ascent.
	 * @throws PDFException
	 *             If font handle is null, throw
	 *             e_errHandle exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public int getAscent() throws PDFException {
		// Each getter checks the handle first, so a released font fails with 9999 before any
		// native call.
		if (fontHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// The ascent is read back from this object after the call. A new instance is used, not one
		// from Integer.valueOf, so the object handed to native code is never a shared cached box.
		Integer ascent = new Integer(0);

		int errCode = Na_getAscent(fontHandle, ascent);
		if (errCode != 0)
			throw new PDFException(errCode);

		return ascent.intValue();

	}

	/**
	 * Get the bounding-box of a character based on a font size 1.
	 * 
	 * @param 	charCode Specifies an unicode character.
	 * @return 	rect A Rect object, to receive the bounding-box.
	 * @throws PDFException
	 *             If font handle is null, throw
	 *             e_errHandle exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public Rect getCharBBox(char charCode) throws PDFException {
		if (fontHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// The native call fills this Rect in place. It is returned only when the error code is 0.
		Rect rect = new Rect();
		
		int errCode = Na_getCharBBox(fontHandle, charCode, rect);
		if (errCode != 0)
			throw new PDFException(errCode);
		
		return rect;

	}

	/**
	 * Get the character width of a character based on a font size 1.
	 * 
	 * @param charCode Specifies an unicode character.
	 * @return width For a vertical font, the character width is zero.
	 * @throws PDFException
	 *             If font handle is null, throw
	 *             e_errHandle exception.If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public float getCharWidth(char charCode) throws PDFException {
		if (fontHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Read back after the call. Per the contract above, a vertical font yields 0.
		Float width = new Float(0.0F);

		int errCode = Na_getCharWidth(fontHandle, charCode, width);
		if (errCode != 0)
			throw new PDFException(errCode);

		return width.floatValue();

	}

	/**
	 * Get the descent of font based on a font size 1.
	 * 
	 * @return descent 	Return the value of descent.
	 * @throws PDFException
	 *             If font handle is null, throw
	 *             e_errHandle exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public int getDescent() throws PDFException {
		if (fontHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Integer descent = new Integer(0);

		int errCode = Na_getDescent(fontHandle, descent);
		if (errCode != 0)
			throw new PDFException(errCode);

		return descent.intValue();
	}

	/**
	 * Get the font face name of a font.
	 * 
	 * @return faceName Return the name of the face font.
	 * @throws PDFException
	 *             If font handle is null, throw
	 *             e_errHandle exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public String getFaceName() throws PDFException {
		if (fontHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// For the face name, the error code comes back through this boxed value because the return
		// value carries the string.
		Integer errCode = new Integer(0);
		String faceName = Na_getFaceName(fontHandle, errCode);
		// Checked before returning, so a name produced on failure never reaches the caller.
		if (errCode.intValue() != 0)
			throw new PDFException(errCode);

		return faceName;
	}

	public long getHandle() {
		return fontHandle;
	}

	/**
	 * Check whether the font is bold.
	 * 
	 * @return isBold Whether the font is bold.
	 * @throws PDFException
	 *             If font handle is null, throw
	 *             e_errHandle exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public boolean isBold() throws PDFException {
		if (fontHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// A new Boolean instance, not Boolean.FALSE, so the shared constant is never the object
		// handed to native code.
		Boolean isBold = new Boolean(false);

		int errCode = Na_isBold(fontHandle, isBold);
		if (errCode != 0)
			throw new PDFException(errCode);

		return isBold.booleanValue();
	}

	/**
	 * Check whether the font is italic.
	 * 
	 * @return isItalic Whether the font is italic.
	 * @throws PDFException
	 *             If font handle is null, throw
	 *             e_errHandle exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public boolean isItalic() throws PDFException {
		if (fontHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Boolean isItalic = new Boolean(false);

		int errCode = Na_isItalic(fontHandle, isItalic);
		if (errCode != 0)
			throw new PDFException(errCode);

		return isItalic.booleanValue();
	}

	protected native int Na_getAscent(long fontHandle, Integer ascent);

	protected native int Na_getCharBBox(long fontHandle, char charCode,
			Rect rect);

	protected native int Na_getCharWidth(long fontHandle, char charCode,
			Float width);

	protected native int Na_getDescent(long fontHandle, Integer descent);

	protected native String Na_getFaceName(long fontHandle, Integer errCode);

	protected native int Na_isBold(long fontHandle, Boolean isBold);

	protected native int Na_isItalic(long fontHandle, Boolean isItalic);

	/**
	 * 0 means no native font. FontManager.release resets it after a successful release.
	 */
	protected long fontHandle = 0;
}
