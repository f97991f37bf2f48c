package com.zaltero.gsdk.psi;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.gsdk.IInvalidate;
import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.pdf.Renderer;
import com.zaltero.gsdk.pdf.annots.Annot;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

/**
 * class PSI is used to create a PSI object which can help to draw annotation on PDF.
 */

public class PSI {
	
	/**
	 * Type of path point: move to coordinate
	 */
	public static final int PT_MOVETO = 0x06;
	/**
	 * Type of path point: line to coordinate
	 */
	public static final int PT_LINETO = 0x02;
	/**
	 * Type of path point: last point of path
	 */
	public static final int PT_ENDPATH = 0x08;
	
	/**
	 * Native handle. Zero means the object was never created or has been released, and every
	 * method that checks it then throws PDFException(9999).
	 */
	private long mPsiHandle = 0;
	
	/**
	 * Create a PSI object.
	 * @param isNormal  Flag passed to the native layer on creation.
	 * @return the created PSI object.
	 * @exception com.zaltero.gsdk.PDFException
	 * 
	 */
	@SneakyThrows
	public static PSI create(boolean isNormal) {
		// The handle comes back through this boxed Long because the return value carries the error
		// code. A nonzero code means no PSI is built.
		Long psi = new Long(0);
		int nError = Na_create(isNormal, psi);
		if (0 != nError)
				throw new PDFException(nError);
		
		return new PSI(psi);
	}
	
	/**
	 * Constructor of class PSI, which wraps an existing native handle.
	 * @param handle handle of PSI
	 */
	protected PSI(long handle) {
		mPsiHandle = handle;
	}

	/**
	 * Add coordinate of current point.
	 * @param point coordinate of current point
	 * @param pressure press value of current point
	 * @param type point type. Valid values:
	 * @see #PT_ENDPATH
	 * @see #PT_LINETO
	 * @see #PT_MOVETO
	 * @exception com.zaltero.gsdk.PDFException
	 */
	@SneakyThrows
	public void addPoint(PointF point, float pressure, int type) {
		if (0 == mPsiHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// Pressure must lie in the closed range 0 to 1. Both ends are accepted, and anything else
		// throws PDFException(-9) before the native call.
		if (pressure < 0.0 || pressure > 1.0)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		// The type value is passed through unchecked. PT_MOVETO, PT_LINETO and PT_ENDPATH are the
		// documented values.
		int nError = Na_addPoint(mPsiHandle, point.x, point.y, pressure, type);
		if (0 != nError)
				throw new PDFException(nError);
	}
	
	/**
	 * Obtain content region.
	 * @return the <code>RectF</code> object specifying content region.
	 */
	@SneakyThrows
	public RectF getContentsRect() {
		if (0 == mPsiHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// The native call fills this rectangle in place. It is returned only when the call reports
		// no error.
		RectF rect = new RectF();
		int nError = Na_getContentsRect(mPsiHandle, rect);
		if (0 != nError)
				throw new PDFException(nError);
		
		return rect;
	}
	
	/**
	 * Create ink annotation.
	 * @param canvaRect canvas region. Covered region of all points.
	 * @param page page to add annotation
	 * @param annotRect region of annotation
	 * @return the annotation object.
	 * @exception com.zaltero.gsdk.PDFException
	 * @see com.zaltero.gsdk.pdf.PDFPage
	 */
	@SneakyThrows
	public Annot convertToPDFAnnot(RectF canvaRect, PDFPage page, RectF annotRect) {
		if (0 == mPsiHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// A page whose handle is zero is rejected along with null arguments, so the native layer
		// never receives an empty page handle.
		if (null == canvaRect || null == page || 0 == page.getHandle() || null == annotRect)
			throw new PDFException(PDFException.ERRCODE_PARAM);
			
		Long pAnnot = new Long(0);
		int nError = Na_convertToPDFAnnot(mPsiHandle, canvaRect, page.getHandle(),annotRect, pAnnot);
		if (0 != nError)
				throw new PDFException(nError);
		
		// The boxed handle is unboxed here. If the reflective call fails, this method returns null
		// rather than throwing.
		return createAnnot(pAnnot);
	}
	/**
	 * Builds an Annot through its non-public static create(long) factory, found by reflection. Any
	 * reflection failure is printed and yields null.
	 */
	private Annot createAnnot(long annotHandle) {
		Annot annot = null;
		try {
			Method method = Annot.class.getDeclaredMethod("create", long.class);
			method.setAccessible(true);
			
			try {
				// A null target works because create is static.
				annot = (Annot)method.invoke(null, annotHandle);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
			// This resets the accessible flag on this Method object only.
			method.setAccessible(false);
			
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		return annot;
	}
	
	/**
	 * Create canvas.
	 * @param maxWidth Maximum width of annotation.
	 * @param eachWidth Width of each annotation.
	 * @exception com.zaltero.gsdk.PDFException
	 */
	@SneakyThrows
	public void initCanvas(float maxWidth, float eachWidth) {
		if (0 == mPsiHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
			
		// Both widths must be strictly positive, so zero is rejected.
		if (maxWidth <= 0.0 || eachWidth <= 0.0)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		int nError = Na_initCanvas(mPsiHandle, maxWidth, eachWidth);
		if (0 != nError)
				throw new PDFException(nError);
	}
	/**
	 * Invalidate rectangle.
	 * @param ivd IInvalidate object.
	 * @exception com.zaltero.gsdk.PDFException
	 * @see com.zaltero.gsdk.IInvalidate
	 */
	@SneakyThrows
	public void invalidateRect(IInvalidate ivd) {
		if (null == ivd)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
			
		// This call does not use mPsiHandle, so it also runs after release.
		int nError = Na_invalidateRect(ivd);
		if (0 != nError)
				throw new PDFException(nError);
	}
	/**
	 * Release the PSI object.
	 * @exception com.zaltero.gsdk.PDFException
	 */
	@SneakyThrows
	public void release() {
		if (0 == mPsiHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		int nError = Na_release(mPsiHandle);
		if (0 != nError)
				throw new PDFException(nError);
		// The handle is cleared only after the native release succeeds, so a failed release can be
		// retried. Afterwards the other handle-checked methods throw PDFException(9999).
		mPsiHandle = 0;
	}
	
	/**
	 * Draw the ink annotation.
	 * @param glRenderer Renderer object.
	 * @param dstPos Start position of drawing annotation on the page to render.
	 * @param nBmWidth Device width on which specified page displayed. 
	 * @param nBmHeight Device height on which specified page displayed.
	 * @param pageOrigin The origin of specified page.
	 * @exception com.zaltero.gsdk.PDFException
	 */
	@SneakyThrows
	public void render(Renderer glRenderer, Point dstPos, final int nBmWidth,
			final int nBmHeight, PointF pageOrigin) {
		if (0 == mPsiHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		if (null == glRenderer)
			throw new PDFException(PDFException.ERRCODE_PARAM);
			
		// dstPos and pageOrigin are read field by field here, so both must be non-null.
		int nError = Na_render(mPsiHandle, glRenderer.getHandle(), dstPos.x,
				dstPos.y, nBmWidth, nBmHeight, pageOrigin.x, pageOrigin.y);
		if (0 != nError)
				throw new PDFException(nError);
	}
	
	/**
	 * Set annotation color.
	 * @param color Annotation color. 
	 * @exception com.zaltero.gsdk.PDFException
	 */
	@SneakyThrows
	public void setInkColor(int color) {
		if (0 == mPsiHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
			
		int nError = Na_setInkColor(mPsiHandle, color);
		if (0 != nError)
				throw new PDFException(nError);
	}
	
	/**
	 * Set annotation width.
	 * @param diameter Width of annotation.
	 * @exception com.zaltero.gsdk.PDFException
	 */
	@SneakyThrows
	public void setInkDiameter(int diameter) {
		if (0 == mPsiHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
			
		// The diameter must be at least 1.
		if (diameter < 1)
			throw new PDFException(PDFException.ERRCODE_PARAM);
			
		int nError = Na_setInkDiameter(mPsiHandle, diameter);
		if (0 != nError)
				throw new PDFException(nError);
	}
	
	
	/**
	 * Set annotation opacity.
	 * @param opac Opacity of annotation. The range of value is 0 to 1.
	 * @exception com.zaltero.gsdk.PDFException
	 */
	@SneakyThrows
	public void setOpacity(float opac) {
		if (0 == mPsiHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// Opacity uses the same closed 0 to 1 range as pressure, and both ends are valid.
		if (opac < 0.0 || opac > 1.0)
			throw new PDFException(PDFException.ERRCODE_PARAM);
			
		int nError = Na_setOpcity(mPsiHandle, opac);
		if (0 != nError)
				throw new PDFException(nError);
	}

	protected native int Na_release(long handle);
	protected native int Na_render(long handle, long rendererHandle, int nDstPosX,
			int nDstPosY, int nBmWidth, int nBmHeight, float pageOriginX, float pageOriginY);
	protected native int Na_getContentsRect(long handle, RectF rRect);
	protected native int Na_addPoint(long handle, float x, float y, float pressure, int type);
	protected native int Na_setInkColor(long handle, int clr);
	protected native int Na_setInkDiameter(long handle, int diameter);
	protected native int Na_setOpcity(long handle, float opac);
	protected native int Na_initCanvas(long handle, float width, float height);
	protected native int Na_invalidateRect(IInvalidate invalidate);
	protected native int Na_convertToPDFAnnot(long handle, RectF canvaRect, long pageHandle, RectF annotRect,
			Long annotHandle);
	protected static native int Na_create(boolean isNormal, Long psiHandleOut);
}
