/*
 * Wraps a native ink annotation handle and exchanges its ink list with the native layer as a raw
 * path handle. getInkList wraps a returned handle in a PDFPath, and setInkList passes a PDFPath's
 * handle down.
 */
package com.zaltero.gsdk.pdf.annots;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFPath;

import java.lang.reflect.Constructor;

/** The Ink annotation class. */
public class Ink extends Markup{

	/** The constructor. */
	protected Ink(long handle) {
		super(handle);
	}
	
	/**
	 * Calls PDFPath's declared long constructor through reflection and then switches accessibility
	 * back off on that constructor object.
	 */
	private PDFPath createPath(long path) throws Exception {
		Constructor<PDFPath> cons = PDFPath.class.getDeclaredConstructor(
				long.class);
		cons.setAccessible(true);
		PDFPath instance = (PDFPath) cons.newInstance(path);
		cons.setAccessible(false);
		return instance;
	}
	
	/** Get the ink list.
	 * @return A path object.
	 */
	public PDFPath getInkList() throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Long path = new Long(0);
		int ret = Na_getInkList(mAnnotHandle, path);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}
		
		// A missing ink list gives null. A reflection failure below also leaves null, so the two
		// cases look the same to the caller.
		if (ret == PDFException.ERRCODE_NOTFOUND) {
			return null;
		}
		
		PDFPath pdfPath = null;
		try {
			pdfPath = createPath(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pdfPath;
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

	/** Set the ink list. 
	 * @param path An path object
	 */
	public void setInkList(PDFPath path) throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if (path == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		// Only the path's handle value is passed to the native layer.
		int ret = Na_setInkList(mAnnotHandle, path.getHandle());
		if (ret != 0) {
			throw new PDFException(ret);
		}	
	}
	
	protected native int Na_getInkList(long annot, Long path);
	protected native int Na_setInkList(long annot, long path);
}
