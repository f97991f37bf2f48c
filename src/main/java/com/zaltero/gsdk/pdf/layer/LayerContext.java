/*
 * Holds a native layer-context handle and its owning document, and reads or changes layer
 * visibility through it. isVisible and setVisible need a Layer whose handle is nonzero. reset and
 * getUsageType pass straight through to native code. release frees the native context and zeroes
 * the handle. After that, every method except getHandle throws ERRCODE_HANDLER, a second release
 * included.
 */
package com.zaltero.gsdk.pdf.layer;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;

public class LayerContext {
	
	/**
	 * These are usage-type codes, to compare with the int that getUsageType returns.
	 */
	public static final int USAGETYPE_VIEW = 0;
	public static final int USAGETYPE_DESIGN = 1;
	public static final int USAGETYPE_PRINT = 2;
	public static final int USAGETYPE_EXPORT = 3;
	
	private long handle = 0;
	private PDFDocument pdfDocument = null;
	
	private LayerContext(long layerContextHandle,PDFDocument doc){
		handle = layerContextHandle;
		pdfDocument = doc; 
	}
	
	public PDFDocument getDocument(){
		// A released context reports no document. This check applies even though pdfDocument is an
		// ordinary Java field.
		if( handle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		return pdfDocument;
		
	}	
	public long getHandle(){
		return handle;
	}
	
	private native  int Na_getUsageType(long handle,Integer type );
	public int getUsageType( ){
		if( handle == 0 )
			throw new PDFException( PDFException.ERRCODE_HANDLER );
		
		// The value -1 starts the out-value outside the codes 0 to 3. If the native call succeeds
		// without writing a type, the caller gets -1 back.
		Integer type = new Integer(-1);
		int ret = Na_getUsageType(handle,type);
		if( ret != 0 )
			throw new  PDFException( ret );
		
		return type.intValue();
	}
	
	private native int Na_isVisible( long handle, long layerHandle, Boolean isVisible );
	public boolean isVisible(Layer layer){
		if( handle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		if( layer == null || layer.getHandle() == 0 )
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		Boolean isVisible = new Boolean(false);
		int ret = Na_isVisible(handle,layer.getHandle(),isVisible);
		if( ret != 0 )
			throw new  PDFException(ret);
		
		return isVisible.booleanValue();
	}
	
	private native int Na_release(long handle);
	public void release(){
		if( handle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		int ret = Na_release(handle);
		if( ret != 0 )
			throw new  PDFException(ret);
		
		// Zeroing the handle makes later calls fail in Java rather than pass a freed handle to
		// native code. The document reference is dropped as well.
		handle = 0;
		pdfDocument = null;
	}
	

	private native int Na_reset(long handle);
	public void reset(){
		if( handle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		int ret = Na_reset(handle);
		if( ret != 0 )
			throw new  PDFException(ret);
	}
	
	private native int Na_setVisible( long handle,long layerHandle,boolean isVisible );
	public void setVisible(Layer layer,boolean isVisible){
		if( handle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		if( layer == null || layer.getHandle() == 0 )
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int ret = Na_setVisible(handle,layer.getHandle(),isVisible);
		if( ret != 0 )
			throw new  PDFException(ret);
	}
}
