/*
 * Represents one layer by a native handle and answers questions about it: its name, whether it has
 * a given intent, and whether it appears on a page. LayerNode.getLayer builds instances through
 * reflection, because the constructor is private. Each query rejects a zero handle with
 * ERRCODE_HANDLER, then reads its answer from a boxed object handed to the native call.
 */
package com.zaltero.gsdk.pdf.layer;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFPage;

public class Layer {
	
	private long handle = 0;

	private Layer(long layerHandle){
		handle = layerHandle;
	}
	
	private native String Na_getName(long handle,Integer errCode);
	public String getName(){
		if( handle == 0 ){
			throw new PDFException( PDFException.ERRCODE_HANDLER );
		}
		
		// The native call reports its error code through errCode
		Integer errCode = new Integer( 0 );
		String name = Na_getName(handle,errCode);
		if( errCode.intValue() != 0 ){
			throw new PDFException(errCode.intValue());
		}
	
		return name;
	}
	
	public long getHandle(){
		return handle;
	}
	
	private native int Na_hasIntent( long handle, String intent, Boolean bRet );
	public boolean hasIntent( String intent ){
		if( handle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		// The trim check means a whitespace-only intent such as "  " is rejected like an empty
		// one.
		if( intent == null || 
			intent.trim().length() == 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		Boolean bRet = new Boolean(false);
		int ret = Na_hasIntent( handle,intent,bRet );
		if( ret != 0 )
			throw new PDFException( ret );
		
		// The answer is read back from bRet after the call, not taken from the int return, which
		// carries only the error code.
		return bRet.booleanValue();
	}
	
	private native int Na_isInPage(long handle,long pageHandle,Boolean bRet);
	public boolean isInPage(PDFPage page ){
		if( handle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		// A page with a zero handle counts as a bad argument, so it raises ERRCODE_PARAM, not
		// ERRCODE_HANDLER.
		if( page == null || 
			page.getHandle() == 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		Boolean bRet = new Boolean(false);
		int ret = Na_isInPage( handle,page.getHandle(),bRet );
		if( ret != 0 )
			throw new PDFException( ret );
		
		return bRet.booleanValue();
	}
}
