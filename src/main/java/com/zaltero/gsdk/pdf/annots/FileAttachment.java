/*
 * Wraps a native file-attachment annotation handle and reads and writes its attached file and icon
 * name through native calls. Each public method first rejects a zero handle with ERRCODE_HANDLER
 * and turns a nonzero native status into a PDFException. The getters treat ERRCODE_NOTFOUND as
 * absence instead. Attachments cross the native boundary as raw file-specification handles.
 */
package com.zaltero.gsdk.pdf.annots;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFAttachment;

import java.lang.reflect.Constructor;

/** The FileAttachment annotation class. */
public class FileAttachment extends Markup{

	/** The constructor. */
	protected FileAttachment(long handle) {
		super(handle);
	}
	
	/** The icon name values ('Graph',  'PaperClip',  'PushPin',  'Tag')*/
	public static final String ICONNAME_GRAPH = "Graph";
	public static final String ICONNAME_PAPERCLIP = "PaperClip";
	public static final String ICONNAME_PUSHPIN = "PushPin";
	public static final String ICONNAME_TAG = "Tag";
	
	/**
	 * Builds a PDFAttachment around a raw handle by calling its declared long constructor through
	 * reflection. Accessibility is switched back off on that constructor object once the instance
	 * exists.
	 */
	private PDFAttachment createAttachment(long filespec) throws Exception {
		Constructor<PDFAttachment> cons = PDFAttachment.class.getDeclaredConstructor(long.class);
		cons.setAccessible(true);
		PDFAttachment instance = (PDFAttachment) cons.newInstance(filespec);
		cons.setAccessible(false);
		return instance;
	}
	
	/** Get the attached file. */
	public PDFAttachment getAttachment() throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Long filespec = new Long(0);
		int ret = Na_getAttachment(mAnnotHandle, filespec);
		if ((ret != 0) && (ret != PDFException.ERRCODE_NOTFOUND)) {
			throw new PDFException(ret);
		}
		
		// A missing attachment gives null rather than an exception.
		if (ret == PDFException.ERRCODE_NOTFOUND) {
			return null;
		}
		
		PDFAttachment attachment = null;
		try {
			attachment = createAttachment(filespec);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return attachment;
	}
	
	/** Get the icon name.
	 * @return 	The icon name
	 */
	public String getIconName() throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Integer ret = new Integer(0);
		// The name comes back as the return value and the status through the Integer argument. On
		// ERRCODE_NOTFOUND nothing is thrown, and whatever the native call returned is passed on.
		String iconName = Na_GetIconName(mAnnotHandle, ret);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
			throw new PDFException(ret);
		}
		return iconName;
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
	
	/** Set the attached file.
	 *@param 	attachment An attachment 
	 */
	public void setAttachment(PDFAttachment attachment) throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if (attachment == null || attachment.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		int ret = Na_setAttachment(mAnnotHandle, attachment.getHandle());
		if (ret != 0) {
			throw new PDFException(ret);
		}
	}
	
	/** Set the icon name. 
	 * @param 	iconName An icon name
	 */
	public void setIconName(String iconName) throws PDFException {
		if (mAnnotHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		// The match is exact and case-sensitive, so "paperclip" is rejected. A null name fails
		// every equals check and also ends in ERRCODE_PARAM.
		if (!ICONNAME_GRAPH.equals(iconName) && !ICONNAME_PAPERCLIP.equals(iconName)
				&& !ICONNAME_PUSHPIN.equals(iconName) && !ICONNAME_TAG.equals(iconName)) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int ret = Na_setIconName(mAnnotHandle, iconName);
		if (ret != 0) {
			throw new PDFException(ret);
		}	
		
	}
	
	protected native int Na_getAttachment(long annot, Long filespec);
	protected native int Na_setAttachment(long annot, long filespec);
}
