package com.zaltero.gsdk.pdf.pageobjects;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFPage;

import lombok.SneakyThrows;

/**
 * Text page object bound to a page handle and its own handle; every instance method checks both
 * handles before calling the native layer.
 */
public class TextObject extends PageObject {

	/**
	 * Get object type.
	 *
	 * @return the object type, 1 for a text object.
	 */
	@Override
	public int getType() {
		// Fixed type code for text objects.
		return 1;
	}

	/**
	 * Get the string of this Text-Object. Call this to get the text content of
	 * this Text-Object.
	 *
	 * @return the string.
	 * @throw exception: PDFException --Invalid object.
	 */
	@SneakyThrows
	public String getString() {
		// An object without a page or with a zero handle is rejected as invalid (-11) before any
		// native call.
		if (page == null || page.getHandle() == 0 || handle == 0) {
			throw new PDFException(PDFException.ERRCODE_INVALIDOBJECT);
		}

		Integer error_code = new Integer(0);
		String text = Na_getString(page.getHandle(), handle, error_code);

		// The status is checked after the call, so a nonzero value throws even if text was
		// returned.
		if (error_code.intValue() != 0) {
			throw new PDFException(error_code);
		}

		return text;
	}

	/**
	 * Get text state of this Text-Object. Call this
	 * to get text state information of this Text-Object, such as font, font
	 * size, text mode, etc.
	 *
	 * @return a TextState object.
	 * @throw exception: PDFException --Invalid object.
	 */
	@SneakyThrows
	public TextState getTextState() {
		if (page == null || page.getHandle() == 0 || handle == 0) {
			throw new PDFException(PDFException.ERRCODE_INVALIDOBJECT);
		}

		TextState text_state = new TextState();

		int error_code = Na_getTextState(page.getHandle(), handle, text_state);
		if (error_code != 0) {
			throw new PDFException(error_code);
		}

		return text_state;
	}

	/**
	 * Set the string content of this Text-Object. Call this to set the text
	 * content of this Text-Object.
	 *
	 * @param string
	 *            [in], a to-be-set new string. It can be an empty string.
	 * @throw exception: PDFException --Invalid parameter or invalid object.
	 */
	@SneakyThrows
	public void setString(String string) {
		// The object check runs first, so a detached object reports -11 even when the string is
		// also null.
		if (page == null || page.getHandle() == 0 || handle == 0) {
			throw new PDFException(PDFException.ERRCODE_INVALIDOBJECT);
		}

		// Only null is rejected here; an empty string is passed on as valid content.
		if (string == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		int error_code = Na_setString(page.getHandle(), handle, string);

		if (error_code != 0) {
			throw new PDFException(error_code);
		}
	}

	/**
	 * Set text state for this Text-Object. After this
	 * method called, the text state of this Text-Object is set as the input
	 * parameters.
	 *
	 * @param text_state
	 *            [in], input text state. The font must be set, the font size
	 *            must not be negative and the text mode must be within 0 to 7.
	 * @param should_concat_ctm
	 *            [in], passed on to the native layer together with the text
	 *            state.
	 * @param should_generate_new_content
	 *            [in], whether new content should be generated after the
	 *            text state is set.
	 * @throw exception: PDFException --Invalid parameter or invalid object.
	 */
	@SneakyThrows
	public void setTextState(TextState text_state, boolean should_concat_ctm, int should_generate_new_content) {
		if (page == null || page.getHandle() == 0 || handle == 0) {
			throw new PDFException(PDFException.ERRCODE_INVALIDOBJECT);
		}

		// A font size of zero passes; only negative sizes are rejected.
		if (text_state == null || text_state.font == null || text_state.fontSize < 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		// Text mode must be in 0..7 inclusive; for example, 8 or -1 gives -9.
		if (text_state.textMode < 0 || text_state.textMode > 7) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		int error_code = Na_setTextState(page.getHandle(), handle, text_state, should_concat_ctm,
				should_generate_new_content);
		if (error_code != 0) {
			throw new PDFException(error_code);
		}
	}

	protected static native int Na_create(long page_handle, Long file_handle);

	protected native int Na_getTextState(long page_handle, long object_handle, TextState text_state);

	protected native String Na_getString(long page_handle, long object_handle, Integer error_code);

	protected native int Na_setTextState(long page_handle, long object_handle, TextState text_state,
			boolean should_concat_ctm, int should_generate_new_content);

	protected native int Na_setString(long page_handle, long object_handle, String string);

	protected TextObject(PDFPage page, long handle) {
		super(page, handle);
	}

	/**
	 * Create a new text object without any content for the specified page
	 * 
	 * @param page
	 *            [in] A page object.
	 * 
	 * @throw exception: PDFException --Invalid parameter.
	 */
	@SneakyThrows
	public static TextObject create(PDFPage page) {
		// A bad page is reported as an invalid parameter (-9), not as an invalid object (-11),
		// because the page is an argument here.
		if (page == null || page.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		// the native call stores the new handle in this object
		Long file_handle = new Long(0L);

		int error_code = Na_create(page.getHandle(), file_handle);
		if (error_code != 0) {
			throw new PDFException(error_code);
		}

		// The Long is unboxed into the handle. If it is still 0, every instance method of the
		// result throws -11.
		return new TextObject(page, file_handle);
	}
}
