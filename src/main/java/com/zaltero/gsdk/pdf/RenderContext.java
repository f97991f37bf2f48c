/*
 * Holds a native rendering-context handle that collects the settings used when drawing: flags,
 * halftone cache limit, layer context, coordinate matrix and options. create obtains the handle.
 * Each setter forwards one setting to native code and turns a nonzero result into a PDFException.
 * release frees the handle and sets it to 0, after which every setter and release itself throw
 * ERRCODE_HANDLER.
 */
package com.zaltero.gsdk.pdf;

import android.graphics.Matrix;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.layer.LayerContext;

import lombok.SneakyThrows;

/**
 * Render context
 *
 */
public class RenderContext
{
	/**
	 * Flags are distinct bits, so they combine with OR; for example FLAG_ANNOT | FLAG_NOWIDGET
	 * gives 0x05 for setFlags.
	 */
	public final static int FLAG_ANNOT 			= 0x01;
	public final static int FLAG_DROPOBJECTS 	= 0x02;
	public final static int FLAG_NOWIDGET 		= 0x04;
	public final static int FLAG_NOTTRANSFORMICON = 0x08;
	public final static int FLAG_LIMITEDIMAGECACHE = 0x10;
	public final static int FLAG_NOSIGNATURE  		= 0x20;
	public final static int FLAG_SIGNATUREGUASSBLUR = 0x40;
	public final static int FLAG_SIGNATUREGRAYSCALE = 0x80;
	public final static int FLAG_OCGPRINT       = 0x100;
	public final static int FLAG_OCGDESIGN      = 0x200;
	public final static int FLAG_OCGEXPORT      = 0x400;
	/**
	 * 0 means not created or already released; getHandle returns it without any check.
	 */
	private long mRContextHandle = 0; 

	protected RenderContext( long handle )
	{
		mRContextHandle = handle;
	}

	public long getHandle()
	{
		return mRContextHandle;
	}

    /**
     * Creates a RenderContext object.
     *
     * @return Returns a newly created RenderContext object.
     */
	@SneakyThrows
	public static RenderContext create() {
		// The value carried in this boxed Long after Na_create becomes the new object's handle
		// through auto-unboxing.
		Long pHandle = new Long(0);
		int error_code = Na_create(pHandle);
		if (error_code != 0)
			throw new PDFException(error_code);
		return new RenderContext(pHandle);
	}

	@SneakyThrows
	public void release()
	{
		if( mRContextHandle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		int error_code = Na_release(mRContextHandle);
		if (error_code != 0)
			throw new PDFException(error_code);
		
		// Cleared only after the native release succeeds, so a failed release keeps the old handle
		// value.
		mRContextHandle = 0;
	}

    /**
     * Sets the rendering flags of the rendering context.
     *
     * @param flags The rendering flags.
     */
	@SneakyThrows
	public void setFlags(int flags)
	{
		// Only the sign bit is rejected, so every defined flag up to FLAG_OCGEXPORT passes. Unlike
		// the other setters, the argument is checked before the handle.
		if (flags < 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		if( mRContextHandle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		int error_code = Na_setFlags(mRContextHandle, flags);
		if (error_code != 0)
			throw new PDFException(error_code);
	}

    /**
     * Sets the limit size of halftone image cache.
     *
     * @param limit The limit.
     */
	@SneakyThrows
	public void setHalftoneLimit(int limit)
	{
		if( mRContextHandle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// Zero and negative limits are refused here and never reach native code.
		if (limit < 1)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int error_code = Na_setHalftoneLimit(mRContextHandle, limit);
		if (error_code != 0)
			throw new PDFException(error_code);
	}

    /**
     * Sets the current layer context.
     *
     * @param layercontext The layer context.
     */
	@SneakyThrows
	public void setLayerContext(LayerContext layercontext)
	{
		if( mRContextHandle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// A layer context whose own handle is 0 is treated the same as null.
		if (layercontext == null || layercontext.getHandle() == 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int error_code = Na_setLayerContext(mRContextHandle, layercontext.getHandle());
		if (error_code != 0)
			throw new PDFException(error_code);
	}

    /**
     * Sets the transform matrix between the PDF page coordinate and the user coordinate.
     *
     * @param matrix The transform matrix.
     */
	@SneakyThrows
	public void setMatrix(Matrix matrix)
	{
		if( mRContextHandle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (null == matrix) 
			throw new PDFException(PDFException.ERRCODE_PARAM);
		int error_code = Na_setMatrix(mRContextHandle, matrix);
		if (error_code != 0)
			throw new PDFException(error_code);
	}
	
	/**
	 * Sets render option
	 *
	 * @param optionType option type
	 * @param renderOption the option value
	 */
	@SneakyThrows
	public void setOption(int optionType, RenderOption renderOption)
	{
		if( mRContextHandle == 0 )
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (renderOption == null) 
			throw new PDFException(PDFException.ERRCODE_PARAM);
		// optionType is passed through unchecked; only renderOption is validated here.
		int error_code = Na_setOption(mRContextHandle, optionType, renderOption);
		if (error_code != 0)
			throw new PDFException(error_code);
	}

    //native interface
	protected static native int Na_create(Long pHandle);

	protected native int Na_release(long handle);

	protected native int Na_setFlags(long handle, int flags);

	protected native int Na_setHalftoneLimit(long handle, int limit);

	private native int Na_setLayerContext(long render_handle, long layercontext_handle);

	protected native int Na_setMatrix(long handle, Matrix matrix);

	protected native int Na_setOption(long mRContextHandle, int optionType, RenderOption option);
}
