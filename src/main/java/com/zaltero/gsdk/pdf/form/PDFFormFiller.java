/*
 * Wraps a native form-filler handle tied to a PDFForm and passes highlight settings and an action
 * handler to native code. Each call checks its handle, calls the matching native method, and turns
 * any nonzero return code into a PDFException.
 */
package com.zaltero.gsdk.pdf.form;

import com.zaltero.gsdk.PDFException;

public class PDFFormFiller {
 
	protected static native int Na_setActionHandler(long formFillerHandle, FormActionHandler actionHandler);
		
	private long mformFillerHandle = 0;
	private PDFForm mForm = null;
	 
	protected PDFFormFiller(PDFForm form, long handle ){
		mForm = form;
		mformFillerHandle = handle;
	}
	/**
	 * This method is static and takes a raw handle, so it needs no instance. A null handler or a
	 * zero handle fails with ERRCODE_PARAM before native code is reached.
	 */
	public static void setActionHandler(long formFillerHandle, FormActionHandler actionHandler){
		if( actionHandler == null || formFillerHandle == 0 )
			throw new PDFException(PDFException.ERRCODE_PARAM);	
		
		int ret = Na_setActionHandler(formFillerHandle, actionHandler);
		if(ret != 0)
			throw new PDFException(ret);	
	}
	
	public long getHandle(){
		return mformFillerHandle;
	}
	 
	protected native int Na_setHighlightColor(long formFillerHandle,  int fieldType, long color);
	public void setHighlightColor( int fieldType,  long color){
		// A zero handle is treated as a broken object, so it raises ERRCODE_HANDLER rather than
		// ERRCODE_PARAM.
		if( mformFillerHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		int ret = Na_setHighlightColor( mformFillerHandle,fieldType,color);
		if( ret != 0 )
			throw new PDFException(ret);
	}
	
	protected native int Na_showHighlight(long formFillerHandle, boolean show);
	public void showHighlight(boolean show)
	{
		if( mformFillerHandle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		int ret = Na_showHighlight( mformFillerHandle,show);
		if( ret != 0 )
			throw new PDFException(ret);
	}
	
}
