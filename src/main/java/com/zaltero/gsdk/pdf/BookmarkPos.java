package com.zaltero.gsdk.pdf;

import com.zaltero.gsdk.PDFException;

/**
 * This class brings the information of bookmark-position.
 */
public class BookmarkPos {

	protected BookmarkPos(long handle) {
		this.handle = handle;
	}

	public long getHandle() {
		return handle;
	}

	/**
	 * Free bookmark-position resource and handle.
	 * 
	 * @throws PDFException
	 *             If handle is null, throw e_errHandle
	 *             exception.
	 */
	public void release() throws PDFException {
		// A released or never-set handle is 0, so a second release throws 9999 without reaching
		// the native call.
		if (handle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		int errCode = Na_release(handle);
		if (errCode != 0)
			throw new PDFException(errCode);

		// Cleared only after the native call succeeds; on failure the handle is kept.
		handle = 0;

	}

	protected native int Na_release(long handle);

	protected long handle = 0;
}
