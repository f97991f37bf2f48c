package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;

import lombok.SneakyThrows;

/**
 * This class represents PDF destination that as the PDF document being stored just a group of related objects. 
 * <p>There are many different ways we may want to display a document on the screen. 
 * <p>For example, we might want to show a single page, or lay out the pages nicely to fit on the screen, or possibly 
 * lay them out in a continuous row.
 * <p>PDF destinations are used to tell the viewer where to move in the document and how to resize the document for 
 * an easier read.
 */
public class PDFDestination
{

	/**
	 * Display the current page with the coordinates (left, top) positioned at
	 * the upperleft corner of the window and the contents of the page magnified
	 * by the factor zoom.
	 */
	public static final int ZOOM_FACTOR = 1;
	
	/**
	 * Fits the entire page within the window both horizontally and vertically.
	 */
	public static final int ZOOM_FITCONTENT = 6;
	
	/**
	 * The bounding box of a page is a rectangle enclosing the pages contents.
	 * Display the page with its bounding box fit to the window, which means 
	 * scaled the bounding barr so that it fits exactly within the window both
	 * horizontally and vertically.
	 * 
	 * @see #ZOOM_FITPAGE
	 */
	public static final int ZOOM_FITCONTENTHEIGHT = 8;
	
	/**
	 * The bounding box of a page is a rectangle enclosing the pages contents.
	 * Display the page with its bounding box fit to the window, which means 
	 * scaled the bounding barr so that it fits exactly within the window both
	 * horizontally and vertically.
	 * @see #ZOOM_FITWIDTH
	 */
	public static final int ZOOM_FITCONTENTWIDTH = 7;
	
	/**
	 * Scales the page so that its height exactly fits within the window.
	 */
	public static final int ZOOM_FITHEIGHT = 4;
	
	/**
	 * Scales the page so that it exactly fits within the windws both horizontally and vertically.
	 */
	public static final int ZOOM_FITPAGE = 2;
	
	/**
	 * Scales the page so that the specified rectangle exactly fits within the window
	 * both horizontally and vertically.
	 */
	public static final int ZOOM_FITRECT = 5;
	
	/**
	 * Scales the page so that its width exactly fits within the window.
	 */
	public static final int ZOOM_FITWIDTH = 3;
	
	/**
	 * Page index which is a zero-based one.
	 */
	private int pageIndex = 0;

	/**
	 * Zoom mode that can be one of the following values:
	 * <ol>
	 * <li>{@link #ZOOM_FACTOR}</li>
	 * <li>{@link #ZOOM_FITCONTENT}</li>
	 * <li>{@link #ZOOM_FITCONTENTHEIGHT}</li>
	 * <li>{@link #ZOOM_FITCONTENTWIDTH}</li>
	 * <li>{@link #ZOOM_FITHEIGHT}</li>
	 * <li>{@link #ZOOM_FITPAGE}</li>
	 * <li>{@link #ZOOM_FITRECT}</li>
	 * <li>{@link #ZOOM_FITWIDTH}</li>
	 * </ol>
	 */
	private int zoomMode = 0;

	/**
	 * Parameters used for PDF double-based destination.
	 * 
	 * @see #create(int, int, float[])
	 * @see #ZOOM_FACTOR
	 * @see #ZOOM_FITCONTENT
	 * @see #ZOOM_FITHEIGHT
	 * @see #ZOOM_FITPAGE
	 * @see #ZOOM_FITRECT
	 * @see #ZOOM_FITWIDTH
	 */
	private float[] params = null;

	/**
	 * Creates a double-based destination.
	 * 
	 * @param pageIndex
	 *            [in] Specify a page index which is a zero-based integer.
	 * @param zoomMode
	 *            [in] Specify a zoom mode which can be one of the following values:
	 *             <ol>
	 *             <li>{@link #ZOOM_FACTOR}</li>
	 *             <li>{@link #ZOOM_FITCONTENT}</li>
	 *             <li>{@link #ZOOM_FITCONTENTHEIGHT}</li>
	 *             <li>{@link #ZOOM_FITCONTENTWIDTH}</li>
	 *             <li>{@link #ZOOM_FITHEIGHT}</li>
	 *             <li>{@link #ZOOM_FITPAGE}</li>
	 *             <li>{@link #ZOOM_FITRECT}</li>
	 *             <li>{@link #ZOOM_FITWIDTH}</li>
	 *             </ol>
	 *             
	 * @param params
	 *            [in] Specify the parameters of the double-based destination, it will be only used
	 *             if the value of <code>zoomMode</code> is not {@link #ZOOM_FITPAGE}
	 *             or {@link #ZOOM_FITCONTENT}. If the value of <code>zoomMode</code> is 
	 *             {@link #ZOOM_FACTOR},  this parameter must be an array that includes 3 float numbers. 
	 * 			if the value of <code>zoomMode</code> is {@link #ZOOM_FITRECT}, the length of
	 * 			this array must be 4.
	 * 			if the value of <code>zoomMode</code> is ZOOM_FITHEIGH,  ZOOM_FITWIDTH,  
	 * 			ZOOM_FITCONTENTHEIGHT, ZOOM_FITCONTENTWIDTH, this array must be a valid array with
	 * 			the length of 1.
	 * 			if the value of <code>zoomMode</code> is ZOOM_FITPAGE or  ZOOM_FITCONTENT, this 
	 * 			argument must be <code>null</code> or a valid float array.     
	 *         <ol>
	 *         <li>If <code>zoomMode</code> is {@link #ZOOM_FACTOR}, array 
	 *         <code>params</code> is <code>[zoom, left, top]</code>.
	 *         <li>If <code>zoomMode</code> is {@link #ZOOM_FITHEIGHT},
	 *         {@link #ZOOM_FITWIDTH}, {@link #ZOOM_FITCONTENTHEIGHT},
	 *         {@link #ZOOM_FITCONTENTWIDTH}, the only parameter of array is what
	 *         you may be concerned with.
	 *         <li>If <code>zoomMode</code> is {@link #ZOOM_FITRECT}, array <code>params</code> is  
	 *         <code>[left, top, right, bottom]</code>.
	 *         </ol>  
	 * 
	 * @return If the operation successes, returns the created double-based destination.
	 * @throws PDFException
	 *             If <code>params</code> does not fit <code>zoomMode</code>, throws exception with
	 *             code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).
	 *             If <code>zoomMode</code> is out of range, throws exception with
	 *             code {@link com.zaltero.gsdk.PDFError#INVALID_ZOOM_TYPE}).
	 *             
	 * @see #PDFDestination(int, int, float[])
	 */
	@SneakyThrows
	public static PDFDestination create(int pageIndex, int zoomMode, float[] params) {
		
		// The null check runs before the range check, so create(0, 99, null) throws -9, not -16.
		// ZOOM_FITPAGE and ZOOM_FITCONTENT are the only modes that may have a null array.
		if (params == null && zoomMode != ZOOM_FITPAGE && zoomMode != ZOOM_FITCONTENT)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		// The zoom constants run without gaps from ZOOM_FACTOR (1) to ZOOM_FITCONTENTHEIGHT (8),
		// so this bound accepts exactly those eight. A mode added outside that range needs this
		// test and setZoomMode's test changed together.
		if (zoomMode < ZOOM_FACTOR || zoomMode > ZOOM_FITCONTENTHEIGHT)
			throw new PDFException(PDFException.ERRCODE_UNSUPPORTED);
		
		// Each mode requires an exact array length. Arrays that are too long or too short are
		// rejected, not padded or trimmed.
		switch (zoomMode)
		{
		case ZOOM_FACTOR:
			if (params == null)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			else if (params.length != 3)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			break;
		case ZOOM_FITCONTENTHEIGHT:
		case ZOOM_FITCONTENTWIDTH:
		case ZOOM_FITHEIGHT:
		case ZOOM_FITWIDTH:
			if (params == null)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			else if (params.length != 1)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			break;
		case ZOOM_FITRECT:
			if (params == null)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			else if (params.length != 4)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			break;
		// ZOOM_FITPAGE and ZOOM_FITCONTENT accept null or an array of any length.
		default:
			break;
		}
		
		// The array is kept by reference, not copied, so later writes to it by the caller change
		// this destination. pageIndex is not range-checked, so a negative index is accepted.
		return new PDFDestination(pageIndex, zoomMode, params);
	}
	
	/**
	 * Gets page index which is a zero-based one.
	 * 
	 * @return Return the page index that will be displayed to the given destination.
	 */
	public int getPageIndex() {
		return this.pageIndex;
	}

	/**
	 * Gets the parameters of this class {@link PDFDestination}.
	 * 
	 * @return Return an array which includes the parameters of this destination.
	 */
	public float[] getParams() {
		// Returns the stored array itself, not a copy.
		return params;
	}
	
	/**
	 * Gets the zoom mode of the destination that can be one of the following values:
	 *             <ol>
	 *             <li>{@link #ZOOM_FACTOR}</li>
	 *             <li>{@link #ZOOM_FITCONTENT}</li>
	 *             <li>{@link #ZOOM_FITCONTENTHEIGHT}</li>
	 *             <li>{@link #ZOOM_FITCONTENTWIDTH}</li>
	 *             <li>{@link #ZOOM_FITHEIGHT}</li>
	 *             <li>{@link #ZOOM_FITPAGE}</li>
	 *             <li>{@link #ZOOM_FITRECT}</li>
	 *             <li>{@link #ZOOM_FITWIDTH}</li>
	 *             </ol>
	 * 
	 * @see #PDFDestination(int, int, float[])
	 * 
	 * @return Return the zoom mode of the destination.
	 */
	public int getZoomMode() {
		return zoomMode;
	}

	/**
	 * Sets page index which is a zero-based one.
	 * 
	 * @param pageIndex
	 *            [in] Specify the page index which is a zero-based integer.
	 */
	public void setPageIndex(int pageIndex) {
		
		// Any int is stored, negative values included. No page count is checked here.
		this.pageIndex = pageIndex;
	}

	/**
	 * Sets the parameters of this class {@link PDFDestination}.
	 * 
	 * @param params
	 *            [in] Specify an array of parameters of this destination.
	 *             <br>Notice: zoomMode must be validate before using this method.
	 *             <ol>
	 *             <li>If <code>zoomMode</code> is {@link #ZOOM_FACTOR}, array 
	 *             <code>params</code> is <code>[zoom, left, top]</code>.
	 *             <li>If <code>zoomMode</code> is {@link #ZOOM_FITHEIGHT},
	 *             {@link #ZOOM_FITWIDTH}, {@link #ZOOM_FITCONTENTHEIGHT},
	 *             {@link #ZOOM_FITCONTENTWIDTH}, the only parameter of array is what
	 *             you may be concerned with.
	 *             <li>If <code>zoomMode</code> is {@link #ZOOM_FITRECT}, array <code>params</code> is  
	 *             <code>[left, top, right, bottom]</code>.
	 *             <li>If <code>zoomMode</code> is {@link #ZOOM_FITPAGE} or {@link #ZOOM_FITCONTENT}, 
	 *             the parameter of this method can be <code>null</code>.           
	 *             </ol> 
	 */
	@SneakyThrows
	public void setParams(float[] params) {
		
		// Params are checked against the current zoomMode, so when changing both, call setZoomMode
		// first. A destination from the no-argument constructor has zoomMode 0: null throws -9
		// there, while an array of any length is accepted through default.
		if (params == null && zoomMode != ZOOM_FITPAGE && zoomMode != ZOOM_FITCONTENT)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		switch (zoomMode)
		{
		case ZOOM_FACTOR:
			if (params == null)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			else if (params.length != 3)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			break;
		case ZOOM_FITCONTENTHEIGHT:
		case ZOOM_FITCONTENTWIDTH:
		case ZOOM_FITHEIGHT:
		case ZOOM_FITWIDTH:
			if (params == null)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			else if (params.length != 1)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			break;
		case ZOOM_FITRECT:
			if (params == null)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			else if (params.length != 4)
				throw new PDFException(PDFException.ERRCODE_PARAM);
			break;
		default:
			break;
		}
		
		// Stored by reference, as in create.
		this.params = params;
	}

	/**
	 * Sets the zoom mode of this destination.
	 * 
	 * @param zoomMode
	 *            [in] Specify zoom mode that can be one of the following values:
	 *             <ol>
	 *             <li>{@link #ZOOM_FACTOR}</li>
	 *             <li>{@link #ZOOM_FITCONTENT}</li>
	 *             <li>{@link #ZOOM_FITCONTENTHEIGHT}</li>
	 *             <li>{@link #ZOOM_FITCONTENTWIDTH}</li>
	 *             <li>{@link #ZOOM_FITHEIGHT}</li>
	 *             <li>{@link #ZOOM_FITPAGE}</li>
	 *             <li>{@link #ZOOM_FITRECT}</li>
	 *             <li>{@link #ZOOM_FITWIDTH}</li>
	 *             </ol>
	 *             
	 * @see #PDFDestination(int, int, float[])
	 */
	@SneakyThrows
	public void setZoomMode(int zoomMode) {
		
		// Same 1..8 range as create. The stored params are not rechecked, so switching from
		// ZOOM_FITRECT to ZOOM_FACTOR keeps a 4-element array until setParams is called.
		if (zoomMode < ZOOM_FACTOR || zoomMode > ZOOM_FITCONTENTHEIGHT)
			throw new PDFException(PDFException.ERRCODE_UNSUPPORTED);
		
		this.zoomMode = zoomMode;
	}

	/**
	 * Constructor of {@link PDFDestination}.
	 */
	protected PDFDestination() {
	}

	/**
	 * Constructor of {@link PDFDestination}.
	 * 
	 * @param pageIndex
	 *            [in] Specify page index which is a zero-based integer.
	 * @param zoomMode
	 *            [in] Specify zoom mode that can be one of the following values:
	 *             <ol>
	 *             <li>{@link #ZOOM_FACTOR}</li>
	 *             <li>{@link #ZOOM_FITCONTENT}</li>
	 *             <li>{@link #ZOOM_FITCONTENTHEIGHT}</li>
	 *             <li>{@link #ZOOM_FITCONTENTWIDTH}</li>
	 *             <li>{@link #ZOOM_FITHEIGHT}</li>
	 *             <li>{@link #ZOOM_FITPAGE}</li>
	 *             <li>{@link #ZOOM_FITRECT}</li>
	 *             <li>{@link #ZOOM_FITWIDTH}</li>
	 *             </ol>
	 * @param params
	 *            [in] Specify parameters of opened destination.
	 *             If <code>zoomMode</code> is {@link #ZOOM_FACTOR}, 
	 * 			this parameter must be an array that includes 3 float numbers. 
	 * 			if the value of <code>zoomMode</code> is {@link #ZOOM_FITRECT}, the length of
	 * 			this array must be 4.
	 * 			if the value of <code>zoomMode</code> is ZOOM_FITHEIGH,  ZOOM_FITWIDTH,  
	 * 			ZOOM_FITCONTENTHEIGHT, ZOOM_FITCONTENTWIDTH, this array must be a valid array with
	 * 			the length of 1.
	 * 			if the value of <code>zoomMode</code> is ZOOM_FITPAGE or  ZOOM_FITCONTENT, this 
	 * 			argument must be <code>null</code> or a valid float array.
	 *         <ol>
	 *             <li>If <code>zoomMode</code> is {@link #ZOOM_FITHEIGHT},
	 *             {@link #ZOOM_FITWIDTH}, {@link #ZOOM_FITCONTENTHEIGHT},
	 *             {@link #ZOOM_FITCONTENTWIDTH}, array <code>params</code>
	 *             only include one parameter "zoom" which is the magnification.
	 *             <li>If <code>zoomMode</code> is {@link #ZOOM_FACTOR}, array 
	 *             <code>params</code> is <code>[left, top, zoom]</code>.
	 *             <li>If <code>zoomMode</code> is {@link #ZOOM_FITRECT}, array <code>params</code> is  
	 *             <code>[left, top, right, bottom]</code>.
	 *             <li>If <code>zoomMode</code> is {@link #ZOOM_FITPAGE} or {@link #ZOOM_FITCONTENT}, 
	 *             array <code>params</code> can be <code>null</code>.                
	 *             </ol> 
	 *         
	 * @see #create(int, int, float[])
	 */
	
	protected PDFDestination(int pageIndex, int zoomMode, float[] params) {
		// No validation happens here. create performs the checks. getDestination in
		// PDFEmbeddedGotoAction fills a no-argument instance through native code instead.
		this.pageIndex = pageIndex;
		this.zoomMode = zoomMode;
		this.params = params;
	}
}
