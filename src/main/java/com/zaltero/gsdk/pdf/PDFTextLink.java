/*
 * Wraps a native text-link handle. countLinks, getLink and getSelection query links by index, and
 * release frees the handle. A zero handle throws ERRCODE_HANDLER instead of 9999. getLink and
 * getSelection return null for a negative index. getSelection also returns null on
 * ERRCODE_NOTFOUND.
 */
package com.zaltero.gsdk.pdf;

import com.zaltero.gsdk.PDFException;

public class PDFTextLink {

	private long mTextLinkHandle = 0;
	
	protected PDFTextLink(long handle){
		mTextLinkHandle = handle;
	}
	
	/**
	 * The count is returned only after native code returns zero.
	 */
	public int countLinks() throws PDFException{
		try{
			if(mTextLinkHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			Integer count = new Integer(-1);
			int ret = Na_countLinks(mTextLinkHandle, count);
			if(0 != ret){
				throw new PDFException(ret);
			}
			
			return count;
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Any err_code other than 0 or -14 throws; on -14 the string from native code is returned as
	 * is.
	 */
	public String getLink(int index) throws PDFException{
		try{
			if(mTextLinkHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			if(index < 0)
				return null;
			
			// -14 (no link at this index) is not treated as an error
			Integer err_code = new Integer(0);
			String link = Na_getLink(mTextLinkHandle, index, err_code);
			if(err_code != 0 && err_code != -14	){
				throw new PDFException(err_code);
			}
			
			return link;
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * On success the returned handle is wrapped in a new PDFTextSelection.
	 */
	public PDFTextSelection getSelection(int index) throws PDFException{
		try{
			if(mTextLinkHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			if(index < 0)
				return null;
			
			Long ret_handle = new Long(0);
			int ret = Na_getSelection(mTextLinkHandle, index, ret_handle);
			if(ret != 0 && ret != PDFException.ERRCODE_NOTFOUND){
				throw new PDFException(ret);
			}
			
			if(ret == PDFException.ERRCODE_NOTFOUND)
				return null;
			
			return new PDFTextSelection(ret_handle);
			
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * The handle is zeroed only after native code succeeds, so a second release throws
	 * ERRCODE_HANDLER.
	 */
	public void release() throws PDFException{
		try{
			if(mTextLinkHandle == 0)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			int ret = Na_release(mTextLinkHandle);
			if(0 != ret){
				throw new PDFException(ret);
			}
			mTextLinkHandle = 0;
		}catch(Exception e){
			throw e;
		}
	}
	
	
	
	protected native int Na_countLinks(long handle, Integer count);
	protected native String Na_getLink(long handle, int index, Integer err_code);
	protected native int Na_getSelection(long handle, int index, Long ret_handle);
	protected native int Na_release(long handle);
}
