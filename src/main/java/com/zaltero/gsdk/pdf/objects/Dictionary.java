/*
 * Wraps a PDF dictionary held by native code, using the document and object handles kept by
 * PDFObject. create asks native code for a new dictionary in a document and wraps the handle it
 * returns. getInteger and setAtInteger read and write int entries by key. Both need a nonzero
 * object handle and a document with a nonzero handle, so they throw ERRCODE_HANDLER after release
 * zeroes mObjHandle.
 */
package com.zaltero.gsdk.pdf.objects;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;

public class Dictionary extends PDFObject {

	protected static native int Na_create(long docHandle,Long pObjectHandle);
	protected Dictionary(PDFDocument doc, long objHandle) {
		super(doc, objHandle);
	}

	public static Dictionary create(PDFDocument doc){
		// No instance exists yet, so a missing or zero-handle document is reported as a bad
		// argument.
		if( doc == null || doc.getHandle() == 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		// The new object's handle is read from pDictHandle after the call. Only the int return
		// carries the error code.
		Long pDictHandle = new Long(0);
		int ret = Na_create(doc.getHandle(), pDictHandle);
		if( ret != 0 )
			throw new PDFException(ret);
		
		return new Dictionary(doc,pDictHandle.longValue());
	}
	
	protected native int Na_getInteger( long docHandle, long objHandle, String key, Integer pRet );
	/**
	 * Get int by key from the dictionary.
	 * @param key
	 * @return	{int}.
	 */
	public int getInteger(String key){
		if( mObjHandle == 0 || 
				mDocument == null || 
				mDocument.getHandle() == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// Keys that are empty or only whitespace, like " ", are refused before native code is
		// called.
		if( key == null || key.trim().length() == 0 )
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		// pRet starts at 0 and is read back after the call, so the result is whatever
		// Na_getInteger writes into it.
		Integer pRet = new Integer(0);
		int ret = Na_getInteger(mDocument.getHandle(),mObjHandle,key,pRet);
		if( ret != 0 )
			throw new PDFException(ret);
		
		return pRet.intValue();
	}
	
	protected native int Na_setAtInteger( long docHandle, long objHandle, String key, int value );
	/**
	 * Set int value for key in the dictionary.
	 * @param key
	 * @param value
	 */
	public void setAtInteger( String key, int value){
		if(mObjHandle == 0 || 
				mDocument == null || 
				mDocument.getHandle() == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// Same key rule as getInteger, so a blank key never reaches the native setter.
		if( key == null || key.trim().length() == 0 )
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int ret = Na_setAtInteger(mDocument.getHandle(),mObjHandle,key,value);
		if( ret != 0 )
			throw new PDFException(ret);
	}
}
