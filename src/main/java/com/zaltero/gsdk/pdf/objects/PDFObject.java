package com.zaltero.gsdk.pdf.objects;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;

/**
 * 
 * This class represents the PDF object.It's the base class of {@link com.zaltero.gsdk.pdf.objects.Dictionary}.
 *
 */
public class PDFObject {
	
	/**
	 * Every native call receives both the document handle and this handle.
	 */
	protected long mObjHandle = 0;

	protected PDFObject( PDFDocument doc, long objHandle)
	{
		mObjHandle = objHandle;
		mDocument = doc;
	}
	
	protected PDFDocument mDocument = null;
	public long getHandle(){
		return mObjHandle;
	}
	
	protected native int Na_release(long docHandle, long objHandle);
	/**
	 * Release this object.
	 */
	public void release(){
		// Throws 9999 if either handle is missing. This method clears mObjHandle once released.
		if( mDocument == null || 
				mDocument.getHandle() == 0 || 
				mObjHandle == 0) 
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		int ret = Na_release(mDocument.getHandle(),mObjHandle);
		if( ret != 0 )
			throw new PDFException(ret);
		mObjHandle = 0;
	}
}
