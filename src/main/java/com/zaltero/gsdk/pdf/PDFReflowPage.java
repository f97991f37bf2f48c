/*
 * Wraps a native reflow page that is built from a PDFPage's handle and held in mReflowPageHandle.
 * After create(), callers set the size and line spacing. startParse and startRender each return a
 * Progress object that wraps a native handle. getMatrix builds a Matrix for the given screen
 * dimensions, offset and rotation. getFocusData maps a Point to a focus string under a Matrix, and
 * getFocusPos maps a focus string back to a Point. getTextPage wraps a further native handle as a
 * PDFTextPage. Every instance method except getHandle throws 9999 once release() has zeroed the
 * handle.
 */
package com.zaltero.gsdk.pdf;

import android.graphics.Matrix;
import android.graphics.Point;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.utils.SizeF;

public class PDFReflowPage {

	/**
	 * These are flag values for startParse, which passes its flags to native code without checking
	 * them.
	 */
	public static final int REFLOWFLAG_NORMAL = 0;
	public static final int REFLOWFLAG_IMAGE = 1;
	
	private long mReflowPageHandle = 0;
	
	protected PDFReflowPage(long handle) {
		mReflowPageHandle = handle;
	}
	
	/**
	 * Both a null page and a page whose handle is zero are rejected with -9 before native code is
	 * called.
	 */
	public static PDFReflowPage create(PDFPage page) throws PDFException{
		try{
			if(page == null || page.getHandle() == 0)
				throw new PDFException ( -9);
			
			// the native call stores the new reflow page handle in this object
			Long ret_handle = new Long(0);
			int ret = Na_create(page.getHandle(), ret_handle);
			if(0 != ret){
				throw new PDFException(ret);
			}
			
			return new PDFReflowPage(ret_handle);
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Native code fills the new SizeF, which is returned only after a zero return code.
	 */
	public SizeF getContentSize() throws PDFException{
		try{
			if(mReflowPageHandle == 0)
				throw new PDFException ( 9999);
			
			SizeF size = new SizeF();
			int ret = Na_getContentSize(mReflowPageHandle, size);
			if(ret != 0){
				throw new PDFException(ret);
			}
			
			return size;
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Native code reports errors through err_code instead of the return value; a non-zero err_code
	 * throws, and otherwise the string is returned as is.
	 */
	public String getFocusData(Matrix matrix, Point point) throws PDFException{
		try{
			if(mReflowPageHandle == 0)
				throw new PDFException ( 9999);
			
			if(matrix == null || point == null)
				throw new PDFException ( -9);
			
			Integer err_code = new Integer(0);
			String focus_data = Na_getFocusData(mReflowPageHandle, matrix, point, err_code);
			if(0 != err_code){
				throw new PDFException(err_code);
			}
			
			return focus_data;
		}catch(Exception e){
			throw e;
		}
	}
	
	public Point getFocusPos(Matrix matrix, String data) throws PDFException{
		try{
			if(mReflowPageHandle == 0)
				throw new PDFException ( 9999);
			
			// Blank data is rejected: "   " trims to length 0 and throws -9, just as null does.
			if(matrix == null || data == null || data.trim().length() < 1)
				throw new PDFException ( -9);
			
			Point point = new Point();
			int ret = Na_getFocusPos(mReflowPageHandle, matrix, data, point);
			if(ret != 0){
				throw new PDFException(ret);
			}
			
			return point;
		}catch(Exception e){
			throw e;
		}
	}
	
	public long getHandle() {
		return mReflowPageHandle;
	}
	
	/**
	 * The rotation must be 0 to 3, so -1 or 4 throws -9; the screen sizes and offsets are not
	 * checked here.
	 */
	public Matrix getMatrix(int screen_width, int screen_height, int offset_x, int offset_y, int rotation) throws PDFException{
		try{
			if(mReflowPageHandle == 0)
				throw new PDFException ( 9999);
			
			if(rotation < 0 || rotation > 3)
				throw new PDFException ( -9);
			
			Matrix matrix = new Matrix();
			int ret = Na_getMatrix(mReflowPageHandle, screen_width, screen_height, offset_x, offset_y, rotation, matrix);
			if(ret != 0){
				throw new PDFException(ret);
			}
			return matrix;
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * The returned handle is wrapped in a new PDFTextPage only after native code has returned
	 * zero.
	 */
	public PDFTextPage getTextPage() throws PDFException{
		try{
			if(mReflowPageHandle == 0)
				throw new PDFException ( 9999);
			
			Long ret_handle = new Long(0);
			int ret = Na_getTextPage(mReflowPageHandle, ret_handle);
			if(0 != ret){
				throw new PDFException(ret);
			}
			
			return new PDFTextPage(ret_handle);
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * The handle is cleared only after native code succeeds, so after a failure the handle is
	 * still set and release can be called again.
	 */
	public void release() throws PDFException{
		try{
			if(mReflowPageHandle == 0)
				throw new PDFException ( 9999);
			
			int ret = Na_release(mReflowPageHandle);
			if(ret != 0){
				throw new PDFException(ret);
			}
			
			mReflowPageHandle = 0;
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Any float is forwarded to native code, with no range check here.
	 */
	public void setLineSpace(float space) throws PDFException{
		try{
			if(mReflowPageHandle == 0)
				throw new PDFException ( 9999);
			
			int ret = Na_setLineSpace(mReflowPageHandle, space);
			if(ret != 0){
				throw new PDFException(ret);
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Both dimensions must be strictly greater than 20: a width of 20 throws -9, while 20.5
	 * passes.
	 */
	public void setSize(float width, float height) throws PDFException{
		try{
			if(mReflowPageHandle == 0)
				throw new PDFException ( 9999);
			
			if(width <= 20 || height <= 20)
				throw new PDFException ( -9);
			
			int ret = Na_setSize(mReflowPageHandle, width, height);
			if(ret != 0){
				throw new PDFException(ret);
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * The flags are not validated here, and the returned Progress wraps the handle that native
	 * code produced.
	 */
	public Progress startParse(int flags) throws PDFException{
		try{
			if(mReflowPageHandle == 0)
				throw new PDFException ( 9999);
			
			Long ret_handle = new Long(0);
			int ret = Na_startParse(mReflowPageHandle, flags, ret_handle);
			if(0 != ret){
				throw new PDFException(ret);
			}
			return new Progress(ret_handle);

		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Both the context and the renderer must be non-null and have non-zero handles; otherwise the
	 * call throws -9.
	 */
	public Progress startRender(RenderContext context, Renderer renderer) throws PDFException{
		try{
			if(mReflowPageHandle == 0)
				throw new PDFException ( 9999);
			
			if(context == null || context.getHandle() == 0 || renderer == null || renderer.getHandle() == 0)
				throw new PDFException ( -9);
			
			Long ret_handle = new Long(0);
			int ret = Na_startRender(mReflowPageHandle, context.getHandle(), renderer.getHandle(), ret_handle);
			if(0 != ret){
				throw new PDFException(ret);
			}
			return new Progress(ret_handle);
		}catch(Exception e){
			throw e;
		}
	}
	
	static protected native int Na_create(long page, Long ret_handle);
	protected native int Na_getContentSize(long handle, SizeF size);
	protected native String Na_getFocusData(long handle, Matrix matrix, Point point, Integer err_code);
	protected native int Na_getFocusPos(long handle, Matrix matrix, String data, Point point);
	protected native int Na_getMatrix(long handle, int screen_width, int screen_height, int offset_x, int offset_y, int rotation, Matrix matrix);
	protected native int Na_getTextPage(long handle, Long ret_handle);
	protected native int Na_release(long handle);
	protected native int Na_setLineSpace(long handle, float line_space);
	protected native int Na_setSize(long handle, float width, float height);
	protected native int Na_startParse(long handle, int flags, Long ret_handle);
	protected native int Na_startRender(long handle, long contex, long render, Long ret_handle);
}
