/*
 * Wraps a native path object that is referenced only by a long handle. Each instance method except
 * getHandle first checks that the handle is non-zero, then validates its arguments and forwards to
 * the matching Na_ method, turning any non-zero return code into a PDFException. Instances come
 * from create(). release() frees the native path and zeroes the handle, so every later instance
 * call except getHandle throws with code 9999. Points are read and written as PDFPoint pairs of a
 * type code and coordinates. getPoint, setPoint, removePoint and closeFigure report the not-found
 * code as null or false instead of throwing.
 */
package com.zaltero.gsdk.pdf;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.gsdk.PDFException;

public class PDFPath {

	/**
	 * One path entry: a type code paired with coordinates. The type starts at -1, which is outside
	 * the 1 to 6 range that setPoint accepts, so setType must be called before a new PDFPoint is
	 * passed to setPoint; the value starts at (0,0).
	 */
	public static class PDFPoint
	{
		public static final int TYPE_CLOSEFIGURE = 1;
		public static final int TYPE_LINETO = 2;
		public static final int TYPE_BEZIERTO = 4;
		/**
		 * setPoint's range check spans these values, from TYPE_CLOSEFIGURE (1) up to TYPE_MOVETO
		 * (6).
		 */
		public static final int TYPE_MOVETO = 6;
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public PointF getValue() {
			return value;
		}
		/**
		 * The reference is stored as given; setPoint rejects a PDFPoint whose value is null.
		 */
		public void setValue(PointF value) {
			this.value = value;
		}
		private int type = -1;
		private PointF value = new PointF();
	}
	
	/**
	 * A value of zero means there is no native path behind this object, either because it was
	 * never set or because release() succeeded.
	 */
	protected long handle = 0;
	
	/**
	 * Wraps an existing handle without checking it, so a zero handle gives an object on which
	 * every checked method throws 9999.
	 */
	protected PDFPath(long handle){
		this.handle = handle;
	}
	
	public static PDFPath create() throws PDFException{
		try{
			// the native call stores the new path handle in this object
			Long handle = new Long(0);
			int ret = Na_create(handle);
			if (ret != 0) {
				throw new PDFException(ret);
			}
			// The boxed handle is unboxed to long for the constructor.
			return new PDFPath(handle);
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * A negative count is rejected with ERRCODE_PARAM before the native call; a count of zero is
	 * passed through.
	 */
	public void addPointsCount(int count) throws PDFException {
		try {
			if(handle == 0)
				throw new PDFException (9999);
			
			if(count < 0)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			
			int ret = Na_addPointsCount(handle, count);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * The rect is passed to native code unchanged; a null rect fails with -9 before native code is
	 * reached.
	 */
	public void appendEllipse(RectF rect ) throws PDFException{
		try{
			if(handle == 0)
				throw new PDFException ( 9999);
			
			if(rect == null)
				throw new PDFException ( -9);
			
			int ret = Na_appendEllipse(handle, rect);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	public void appendRect(RectF rect ) throws PDFException{
		try{
			if(handle == 0)
				throw new PDFException ( 9999);
			
			if(rect == null)
				throw new PDFException ( -9);
			
			int ret = Na_appendRect(handle, rect);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Empties the native path but keeps the handle, so the object stays usable, unlike after
	 * release().
	 */
	public void clear() throws PDFException {
		try {
			if(handle == 0)
				throw new PDFException ( 9999);
			
			int ret = Na_clear(handle);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Returns true when native code succeeds, false on ERRCODE_NOTFOUND, and throws for any other
	 * non-zero code.
	 */
	public boolean closeFigure() throws PDFException {
		try {
			if(handle == 0)
				throw new PDFException ( 9999);
			
			// -14 means there was nothing to close
			int ret = Na_closeFigure(handle);
			if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
				throw new PDFException(ret);
			}
			
			return (ret == PDFException.ERRCODE_NOTFOUND ? false : true);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * The result is the unboxed count that is read once native code has returned zero.
	 */
	public int countPoints() throws PDFException{
		try{
			if(handle == 0)
				throw new PDFException ( 9999);
			
			Integer count = new Integer(0);
			int ret = Na_countPoints(handle, count);
			if (ret != 0) {
				throw new PDFException(ret);
			}
			return count;
		} catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * All three points are required; if any one of them is null, the call throws -9 and the path
	 * is left unchanged.
	 */
	public void cubicBezierTo(PointF controlPoint1, PointF controlPoint2, PointF endPoint ) throws PDFException{
		try{
			if(handle == 0)
				throw new PDFException ( 9999);
			
			if(controlPoint1 == null || controlPoint2 == null || endPoint == null)
				throw new PDFException ( -9);
			
			int ret = Na_cubicBezierTo(handle, controlPoint1, controlPoint2, endPoint);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	public long getHandle(){
	    return handle;
	}
	
	/**
	 * A negative index returns null without calling native code. Native code fills the new
	 * PDFPoint, and a not-found code also yields null, so callers check for null instead of
	 * catching.
	 */
	public PDFPoint getPoint(int index) throws PDFException{
		try{
			if(handle == 0)
				throw new PDFException ( 9999);
			
			if(index < 0)
				return null;
			
			PDFPoint pdfPoint = new PDFPoint();
			
			int ret = Na_getPoint(handle, index, pdfPoint);
			if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND) {
				throw new PDFException(ret);
			}
			
			if(ret == PDFException.ERRCODE_NOTFOUND)
				return null;
			
			return pdfPoint;
		} catch (Exception e) {
			throw e;
		}
	}
	
	public void lineTo(PointF point) throws PDFException {
		try{
			if(handle == 0)
				throw new PDFException ( 9999);
			
			if(point == null)
				throw new PDFException ( -9);
			
			int ret = Na_lineTo(handle, point);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	public void moveTo(PointF point) throws PDFException{
		try{
			if(handle == 0)
				throw new PDFException ( 9999);
			
			if(point == null)
				throw new PDFException ( -9);
			
			int ret = Na_moveTo(handle, point);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The handle is zeroed only after native code succeeds, so a failed release leaves it set and
	 * the call can be made again; a second release after success throws 9999.
	 */
	public void release() throws PDFException{
		try{
			if(handle == 0)
				throw new PDFException ( 9999);
			
			int ret = Na_release(handle);
			if(ret != 0){
				throw new PDFException(ret);
			}
			
			handle = 0;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Returns false for a negative index or for the not-found code, and true only when native code
	 * returns zero.
	 */
	public boolean removePoint(int index) throws PDFException{
		try{
			if(handle == 0)
				throw new PDFException ( 9999);
			
			if(index < 0)
				return false;
			
			int ret = Na_removePoint(handle, index);
			
			if(ret != 0 && ret != PDFException.ERRCODE_NOTFOUND){
				throw new PDFException(ret);
			}
			
			return (ret == PDFException.ERRCODE_NOTFOUND ? false : true);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * The argument checks run before the index check, so setPoint(-1, null) throws -9 rather than
	 * returning false.
	 */
	public boolean setPoint(int index, PDFPoint pdfPoint) throws PDFException{
		try{
			if(handle == 0)
				throw new PDFException ( 9999);
			
			if(pdfPoint == null || pdfPoint.value == null || pdfPoint.type < 1 || pdfPoint.type > 6)
				throw new PDFException ( -9);
			
			if(index < 0)
				return false;
			
			int ret = Na_setPoint(handle, index, pdfPoint);
			if(ret != 0 && ret != PDFException.ERRCODE_NOTFOUND){
				throw new PDFException(ret);
			}
			
			return (ret == PDFException.ERRCODE_NOTFOUND ? false : true);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * The matrix is handed to native code, which applies it to the points in place; a null matrix
	 * throws -9.
	 */
	public void transform(Matrix matrix) throws PDFException{
		try{
			if(handle == 0)
				throw new PDFException ( 9999);
			
			if(matrix == null)
				throw new PDFException ( -9);
			
			int ret = Na_transform(handle, matrix);
			if(ret != 0){
				throw new PDFException(ret);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	
	 /**
	  * This method is static because no instance exists yet; the other native methods take the
	  * handle as an explicit argument.
	  */
	 static protected native int Na_create(Long ptHandle);
	 protected native int Na_addPointsCount(long path, int count);
	 protected native int Na_appendEllipse(long path, RectF rect);
	 protected native int Na_appendRect(long path, RectF rect);
	 protected native int Na_clear(long path);
	 protected native int Na_closeFigure(long path);
	 protected native int Na_countPoints(long path, Integer out_count);
	 protected native int Na_cubicBezierTo(long path, PointF controlPoint1, PointF controlPoint2, PointF endPoint);
	 protected native int Na_getPoint(long path, int index, PDFPoint out_pdfPoint);
	 protected native int Na_lineTo(long path, PointF point);
	 protected native int Na_moveTo(long path, PointF point);
	 protected native int Na_release(long path);
	 protected native int Na_removePoint(long path, int index);
	 protected native int Na_setPoint(long path, int index, PDFPoint pdfPoint);
	 protected native int Na_transform(long path, Matrix matrix);
}
