/*
 * Wraps a native renderer bound to a target Android Bitmap, which is obtained through
 * create(bitmap). The instance methods configure clipping, dithering and flags on that handle, and
 * drawBitmap hands a point, bitmap and rectangle to native code. setGamma is static and needs no
 * renderer. Every native call returns an error code, and a nonzero code is thrown as a
 * PDFException. release frees the handle and sets it to 0, after which the instance methods throw
 * ERRCODE_HANDLER.
 */
package com.zaltero.gsdk.pdf;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.zaltero.gsdk.PDFException;

import lombok.SneakyThrows;

public class Renderer
{
	/**
	 * Each flag is its own bit, so values combine with OR; FLAG_USEANTIALIAS | FLAG_GRAYSCALE is
	 * 12.
	 */
	public final static int FLAG_LCDTEXT = 1;
	public final static int FLAG_BGRSTRIPE = 2;
	public final static int FLAG_USEANTIALIAS = 4;
	public final static int FLAG_GRAYSCALE = 8;
	public final static int FLAG_NONATIVETEXT = 16;
	public final static int FLAG_TEXTGAMMA = 32;
	
	private long mRendererHandle = 0;

	protected Renderer(long rendererHandle)
	{
		mRendererHandle = rendererHandle;
	}
	
	/**
	 * create renderer.
	 *
	 * @param bitmap the target bitmap
	 */
	@SneakyThrows
	public static Renderer create(Bitmap bitmap)
	{
		if (bitmap == null)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		Long longHandle = new Long(0);
		int error_code = Na_create(bitmap, longHandle);
		if (error_code != 0)
			throw new PDFException(error_code);
		// Auto-unboxes the Long passed to Na_create; its value after the call is the renderer
		// handle.
		return new Renderer(longHandle);
	}
	
	/**
	 * set global gamma value, it must be greater than 0.
	 *
	 * @param gamma type float.
	 */
	@SneakyThrows
	public static void setGamma(float gamma)
	{
		// Rejects zero and negative gamma. The setting is global rather than tied to one renderer
		// instance.
		if (gamma <= 0) 
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int error_code = Na_setGamma(gamma);
		if (error_code != 0)
			throw new PDFException(error_code);
		
	}

    /**
     *
     * @param point: in bitmap point
     * @param bitmap
     * @param rect: in bitmap rect
     */
	@SneakyThrows
	public void drawBitmap(Point point, Bitmap bitmap, Rect rect)
	{
		if (mRendererHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// A null point, bitmap or rect is reported as ERRCODE_PARAM only after the handle is known
		// to be nonzero.
		if (point == null || bitmap == null || rect == null)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int error_code = Na_drawBitmap(mRendererHandle, point, bitmap, rect);
		if (error_code != 0)
			throw new PDFException(error_code);
	}
	
	public long getHandle()
	{
		return mRendererHandle;
	}

    /**
     * release renderer.
     *
     */
	@SneakyThrows
	public void release()
	{
		if (mRendererHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		int error_code =  Na_release(mRendererHandle);
		if (error_code != 0)
			throw new PDFException(error_code);
		
		// Reset only on success; a failed native release keeps the handle value.
		mRendererHandle = 0;
	}

	@SneakyThrows
	public void setClipRect(Rect rect)
	{
		if (mRendererHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		if( rect == null)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int error_code = Na_setClipRect(mRendererHandle, rect);
		if (error_code != 0)
			throw new PDFException(error_code);
	}

	@SneakyThrows
	public void setDitherBits(int nBits)
	{
		if (mRendererHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// nBits reaches native code without any range check.
		int error_code = Na_setDitherBits(mRendererHandle, nBits);
		if (error_code != 0)
			throw new PDFException(error_code);
	}

	@SneakyThrows
	public void setFlags(int flags)
	{
		// Negative flags are rejected before the handle check, so a released renderer given -1
		// reports ERRCODE_PARAM.
		if (flags < 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		if (mRendererHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		int error_code = Na_setFlags(mRendererHandle, flags);
		if (error_code != 0)
			throw new PDFException(error_code);
	}
	
	//native function implement
	protected static native int Na_create(Bitmap bitmap, Long renderHandle);

	protected native int Na_drawBitmap(long renderHandle, Point point, Bitmap bmp, Rect rect);

	protected native int Na_release(long renderHandle);

	protected native int Na_setClipRect(long renderHandle, Rect rect);

	protected native int Na_setDitherBits(long renderHandle, int nBits);

	protected static native int Na_setGamma(float gamma);

	protected native int Na_setFlags(long renderHandle, int flags);
}
