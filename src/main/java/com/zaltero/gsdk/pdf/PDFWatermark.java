package com.zaltero.gsdk.pdf;

import android.graphics.Bitmap;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.image.Image;
import com.zaltero.gsdk.utils.SizeF;

import lombok.SneakyThrows;

/**
 * Wraps a native watermark handle. A handle of 0 means the object was never created or has been
 * released, and the instance methods then throw 9999 before touching native code.
 */
public class PDFWatermark
{
	//position-类型常量
	public final static int POS_TOPLEFT = 0;
	/**
	 * Positions form a 3x3 grid numbered row by row: row = value / 3, column = value % 3. For
	 * example, POS_CENTERRIGHT is 5, which gives row 1, column 2.
	 */
	public final static int POS_TOPCENTER = 1;
	public final static int POS_TOPRIGHT = 2;
	
	public final static int POS_CENTERLEFT = 3;
	public final static int POS_CENTER = 4;
	public final static int POS_CENTERRIGHT = 5;
	
	public final static int POS_BOTTOMLEFT = 6;
	public final static int POS_BOTTOMCENTER = 7;
	public final static int POS_BOTTOMRIGHT = 8;
	
	//flags-类型常量
	public final static int FLAG_ASPAGECONTENTS = 0;
	/**
	 * The nonzero flags are single bits meant to be OR-ed together, e.g. FLAG_ONTOP | FLAG_NOPRINT
	 * = 6. FLAG_ASPAGECONTENTS is 0, so it is what a value with no bits set means.
	 */
	public final static int FLAG_ASANNOT = 1;
	public final static int FLAG_ONTOP = 2;
	public final static int FLAG_NOPRINT = 4;
	public final static int FLAG_INVISIBLE = 8;
	
	//alignment-类型常量
	public final static int TEXTALIGNMENT_LEFT = 0;
	public final static int TEXTALIGNMENT_CENTER = 1;
	public final static int TEXTALIGNMENT_RIGHT = 2;
	
	//font-style-类型常量
	public final static int FONTSTYLE_NORMAL = 0;
	public final static int FONTSTYLE_UNDERLINE = 1;
	
	//句柄
	protected long mWatermarkHandle = 0;

	/**
	 * Stores the handle as given, without checking it.
	 */
	protected PDFWatermark(long value)
	{
		mWatermarkHandle = value;
	}

    /**
     * Creates a watermark with the specified text.
     *
     * @param text The watermark text.
     * @param textProp Watermark text property.
     * @param setting Watermark display settings.
     * @return Returns a newly created PDF watermark object.
     * @see com.zaltero.gsdk.pdf.PDFWatermark.WatermarkTextProperty
     * @see com.zaltero.gsdk.pdf.PDFWatermark.WatermarkSetting
     */
	@SneakyThrows
	public static PDFWatermark create( PDFDocument pdfDoc, String text,
			WatermarkTextProperty textProp, WatermarkSetting setting)
	{
		// All arguments are checked before any native call. Text that is empty or only whitespace
		// is rejected as well as null.
		if (pdfDoc == null || pdfDoc.getHandle() == 0 
				|| text == null || text.trim().length() == 0
				|| textProp == null || setting == null)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		// The native call receives this boxed Long as its out-parameter, and its value afterwards
		// becomes the handle. A fresh instance is used because Long.valueOf(0) returns a shared
		// cached object.
		Long pHandle = new Long(0);
		int error_code = Na_createFromText(pdfDoc.getHandle(), text, textProp, setting, pHandle);
		if (error_code != 0)
			throw new PDFException(error_code);
		return new PDFWatermark(pHandle);
	}


    /**
     * Creates a watermark with the specified image.
     *
     * @param image The image used to create watermark.
     * @param setting Watermark display settings.
     * @return Returns a newly created PDF watermark object.
     */
	@SneakyThrows
	public static PDFWatermark create( PDFDocument document, Image image, WatermarkSetting setting )
	{
		if (document == null || document.getHandle() == 0 || image == null || setting == null)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int error_code;
		Long pHandle = new Long(0);
		// Android bitmap images go through the bitmap path with their current frame, so only
		// non-bitmap images need a nonzero image handle.
		if(image.isAndroidBitmap())
			error_code = Na_createFromBitmap(document.getHandle(), image.getCurrentFrameBitmap(), setting, pHandle);
		else{
			if (image.getHandle() == 0)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			error_code = Na_createFromImage(document.getHandle(), image.getHandle(), setting, pHandle);
		}
		
		if (error_code != 0)
			throw new PDFException(error_code);
		return new PDFWatermark(pHandle);
	}

    /**
     *
     * Creates a watermark with the specified page.
     *
     * @param pdfPage The page used to create watermark.
     * @param setting Watermark display settings.
     * @return Returns a newly created PDF watermark object.
     */
	@SneakyThrows
	public static PDFWatermark create( PDFDocument document, PDFPage pdfPage, WatermarkSetting setting )
	{
		if (document == null || document.getHandle() == 0 || pdfPage == null
				|| pdfPage.getHandle() == 0 || setting == null)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		Long pHandle = new Long(0);
		int error_code = Na_createFromPage(document.getHandle(), pdfPage.getHandle(), setting, pHandle);
		if (error_code != 0)
			throw new PDFException(error_code);
		return new PDFWatermark(pHandle);
	}

    /**
     * Creates a watermark with the specified bitmap.
     *
     * @param bitmap The image used to create watermark.
     * @param setting Watermark display settings.
     * @return Returns a newly created PDF watermark object.
     */
	@SneakyThrows
	public static PDFWatermark create(PDFDocument document, Bitmap bitmap, WatermarkSetting setting)
	{
		if (document == null || document.getHandle() == 0  || bitmap == null || setting == null)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		Long pHandle = new Long(0);
		int error_code =  Na_createFromBitmap(document.getHandle(), bitmap, setting, pHandle);
		if (error_code != 0)
			throw new PDFException(error_code);
		return new PDFWatermark(pHandle);
	}

	/**
	 * Returns 0 after release().
	 */
	public long getHandle(){
		return mWatermarkHandle;
	}

    /**
     * Get the explicit size of this watermark object which is used to draw it.
     *
     * @return Returns a float SizeF object.
     */
	@SneakyThrows
	public SizeF getSize()
	{
		if (mWatermarkHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// Filled in by Na_getSize and returned only when the native call reports 0.
		SizeF sizeF = new SizeF();
		int error_code = Na_getSize(mWatermarkHandle, sizeF);
		if (error_code != 0)
			throw new PDFException(error_code);
		return sizeF;
	}

    /**
     * Insert the watermark to the specified page.
     *
     * @param page The target PDF page that watermark will be inserted into.
     */
	@SneakyThrows
	public void insertToPage(PDFPage page)
	{
		// The watermark is checked before the page, so a released watermark reports 9999 even when
		// the page is also invalid.
		if (mWatermarkHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (page == null || page.getHandle() == 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int error_code = Na_insertToPage(mWatermarkHandle, page.getHandle());
		if (error_code != 0)
			throw new PDFException(error_code);
	}

    /**
     * Release the PDF watermark object. The effects of this method is to release the memory,
     * not delete the watermark from PDF page. After called this method,
     * the PDFWatermark object will be invalidate
     *
     */
	@SneakyThrows
	public void release()
	{
		// Calling release() twice throws 9999. The handle is cleared only after the native release
		// succeeds, so a failed release leaves it in place for another attempt.
		if (mWatermarkHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		int error_code = Na_release(mWatermarkHandle);
		if (error_code != 0)
			throw new PDFException(error_code);
		
		mWatermarkHandle = 0;
	}
	
	//native function implements
	protected static native int Na_createFromPage(long docHandle, long pageHandle, 
			WatermarkSetting setting, Long handle);

	protected static native int Na_createFromBitmap(long docHandle, Bitmap bitmap, 
			WatermarkSetting setting, Long handle);

	protected static native int Na_createFromImage(long docHandle, long imgHandle, 
			WatermarkSetting setting, Long handle);

	protected static native int Na_createFromText(long docHandle, String text,
			WatermarkTextProperty textProp, WatermarkSetting setting, Long handle);

	protected native int Na_release(long handle);

	protected native int Na_getSize(long handle, SizeF size);

	protected native int Na_insertToPage(long handle, long pageHandle);

    /**
     * 水印文本属性
     */
	public static class WatermarkTextProperty
	{
        /**
         * Font. When the font is null, the default font will be used.
         */
		public Font font = null;
        /**
         * The font size of the text, in user space units.
         */
		public float fontSize = 10.f;
        /**
         * The text color
         */
		public long color = 0;
        /**
         * The font style:
         * 0 - Normal;
         * 1 - Underline;
         */
		public int fontStyle = 0; 
        /**
         * The line space ratio for multiple-line.
         * The real value is fontSize * lineSpace
         */
		public float lineSpace = 1.f;
        /**
         * The alignment. The default value is {@link #TEXTALIGNMENT_LEFT}.
         */
		public int alignment = TEXTALIGNMENT_LEFT; 
		
		public WatermarkTextProperty()
		{
			
		}
	}

    /**
     * Watermark display settings
     */
	public static class WatermarkSetting
	{
        /**
         * The logical position of the watermark in the page. Please refer to the position-type constants.
         * Default value: {@link #POS_TOPLEFT}
         */
		public int position = 0;		  //默认在左上角

        /**
         * The offset in x-axis from position in user space units.
         * Default value: 0
         */
		public float offsetX = 0.0f;	  //默认为0

        /**
         * The offset in y-axis from position in user space units.
         * Default value: 0
         */
		public float offsetY = 0.0f;	  //默认为0

        /**
         * The rendering flags. Please refer to the flags-type constants.
         * Default value: {@link #FLAG_ASPAGECONTENTS}
         */
		public int flags = 0;			  //默认为0

        /**
         * The scale in x-axis relative to page.
         * Default value: 1.0
         */
		public float scaleX = 1.0f;	      //默认为1.0f

        /**
         * The scale in y-axis relative to page.
         * Default value: 1.0
         */
		public float scaleY = 1.0f;	      //默认为1.0f

        /**
         * The rotation angle around the specified position in range [0, 360].
         * Default value: 0
         */
		public float rotation = 0.0f;     //默认为0

        /**
         * Opacity value in range [0, 255].
         * Default value: 0
         */
		public int opacity = 0; 		  //透明度默认为0

		public WatermarkSetting()
		{
			
		}
	}
}
