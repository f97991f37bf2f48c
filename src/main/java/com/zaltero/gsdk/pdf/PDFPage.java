package com.zaltero.gsdk.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.archive.Archive;
import com.zaltero.gsdk.pdf.action.PDFAction;
import com.zaltero.gsdk.pdf.annots.Annot;
import com.zaltero.gsdk.pdf.form.PDFFormControl;
import com.zaltero.gsdk.pdf.pageobjects.PageObjects;
import com.zaltero.gsdk.pdf.signature.Signature;
import com.zaltero.gsdk.utils.SizeF;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/** The PDFPage class represents a page contained in a PDF document. */
public class PDFPage {
	
	//============================================================
	// PDFPage predefinitions
	//============================================================
	/** box index */
	/** Media box	*/
    public static final int BOX_MEDIABOX    = 0;
    /** Crop box	*/
    public static final int BOX_CROPBOX     = 1;
    /** Trim box	*/
    public static final int BOX_TRIMBOX     = 2;
    /** Art box		*/
    public static final int BOX_ARTBOX      = 3;
    /** Bleed box	*/
    public static final int BOX_BLEEDBOX    = 4;
    
    /** Normal rendering. */ 
    public static final int RENDERFLAG_NORMAL 		= 0x00;
    /** Quick rendering. */ 
    public static final int RENDERFLAG_QUICKDRAW 	= 0x01;
	
    /** normal flat */
    public static final int FLATTENFLAG_DISPLAY			= 0x00;
    /** print flat */
    public static final int FLATTENFLAG_PRINT 			= 0x01;
    /** exclude annotations when flatten */
    public static final int FLATTENFLAG_NOANNOT 		= 0x02;
    /** exclude form controls when flatten */
    public static final int FLATTENFLAG_NOFORMCONTROL 	= 0x04;
    
	/** rotation angle */
	public static final int ROTATION_0   = 0; 
	/** rotation angle */
	public static final int ROTATION_90  = 1;
	/** rotation angle */
	public static final int ROTATION_180 = 2;
	/** rotation angle */
	public static final int ROTATION_270 = 3;

	/** Normal parsing. */
	public static final int PARSEFLAG_NORMAL = 0x00;
	
	/** Only extract the text content of the page. */
	public static final int PARSEFLAG_TEXTONLY = 0x01;

	/** trigger page PO action */
	public final static int TRIGGER_PAGE_PO	= 0;
	
	/** trigger page PC action */
	public final static int TRIGGER_PAGE_PC	= 1;
	
	/** Get the contents bounding box */
	public static final int MARGIN_CONTENTSBBOX	= 0;
	
	/** Get the detection bounding box	*/
	public static final int MARGIN_DETECTION	= 1;
	
	/** Annotations already loaded  */
	private Boolean isLoaded = new Boolean(false);
	
	/** Lock guarding isLoaded and the annotation calls */
	private final Object mLoadLock = new Object();
	
	//============================================================
	// PDFPage member
	//============================================================	
	
	/** Pdf page handle. */
	private long mPageHandle = 0;
	
	/** Pdf page index in Pdf document.  */
	private int		mPageindex = 0;
	
	/** A map of annotation objects under the page, keyed by handle */
	private HashMap<Long, Object> 	mAnnots = null;
	
	/** An Page Objects	*/
	private PageObjects pageObjects = null;
	
	/**	The PDF document that the page belongs to */
	private PDFDocument mDocument = null;
	
	/** Whether new created page. */
	protected boolean isNewCreated = false;
	
	/** Get the cached annotation for a handle, creating and caching it when absent. */
	private Annot createAnnot(Long annotHandle) {
		// The cache maps native annotation handles to their Java wrappers, so the same handle
		// always yields the same Annot instance until empty() or removeAnnot drops it. Handle 0
		// returns null before the map is touched, so 0 is never cached.
		synchronized(mAnnots) {
			if (annotHandle.longValue() == 0) {
				return null;
			}
			Annot annot = (Annot) mAnnots.get(annotHandle);
			if (annot != null) {
				return annot;
			}
			try {
				// The wrapper is made through the declared create(long) method, which need not be
				// public. Accessibility is switched on only for this call and switched off again
				// afterwards.
				Method method = Annot.class.getDeclaredMethod("create", new Class[]{long.class});
				method.setAccessible(true);
				try {
					// The receiver is null because create is invoked as a static factory. Every
					// reflection failure is printed and swallowed, which leaves annot null rather
					// than throwing to the caller.
					annot = (Annot)method.invoke(null, new Object[]{annotHandle});
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				method.setAccessible(false);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			// The result is stored even when reflection failed and left it null. A later lookup
			// then gets null from the map and tries to create the wrapper again.
			mAnnots.put(annotHandle, annot);
			return annot;
		}
	}
	
	/** create page objects object. */
	private PageObjects createPageObjects(PDFPage page, long handle) throws Exception {
		// The PageObjects constructor (PDFPage, long) need not be public, so it is reached by
		// reflection. Any failure propagates to the caller.
		Constructor<PageObjects> constructor = PageObjects.class.getDeclaredConstructor(PDFPage.class, long.class);
		constructor.setAccessible(true);
		
		Object[] params = new Object[2];
		params[0] = page;
		// The long is boxed to Long here, because newInstance takes an Object array.
		params[1] = handle;
		
		PageObjects pageObjects = (PageObjects)constructor.newInstance(params);
		constructor.setAccessible(false);
		return pageObjects;
	}
	
	/** set page objects. */
	private void setPageObjects(PageObjects pageObjects) {
		this.pageObjects = pageObjects;
	}

	
	/**
	 * @brief Get the unique handle of page.
	 * 
	 * @return the page handle.
	 */
	public long getHandle() {
		return mPageHandle;
	}
	
	/**
	 * @brief Get the document of page belongs.
	 * 
	 * @return the PDF document.
	 */
	public PDFDocument getDocument() {
		return mDocument;
	}
	
	/**
	 * Setting 0 here makes every public method that checks the handle throw 9999.
	 */
	protected void setHandle(long handle) {
		mPageHandle = handle;
	}
	
	/**
	 * Resets the page to its unloaded state. Annotation calls throw -18 until loadAnnots runs
	 * again, cached Annot wrappers are dropped so stale ones are not handed out, and
	 * getPageObjects will ask native code for a fresh handle. The page handle itself is kept.
	 */
	protected void empty() {

		// Empty all annotations
		synchronized(mLoadLock) {
			// This autoboxes to Boolean.FALSE.
			isLoaded	= false;
			synchronized (mAnnots) {
				if(mAnnots != null && !mAnnots.isEmpty())
					mAnnots.clear();
			}
		}
		
		// empty page objects
		if(pageObjects != null){
			pageObjects = null;
		}
		
	}
	
	//============================================================
	// < Constructor >
	//============================================================

	/** Constructs a PDFPage object. */
	protected PDFPage(PDFDocument document, long handle, int index) {
		// mAnnots must exist before any annotation call, because createAnnot and empty()
		// synchronize on it.
		mDocument	= document;
		mPageHandle	= handle;
		mPageindex	= index;
		mAnnots		= new HashMap<Long, Object>();
	}
	
	
	//============================================================
	// < Page index and Size  >
	//============================================================	

	/**
	 * @brief Get the index of page.
	 * @details the page index, starts from zero.
	 * 
	 * @return return the page index.
	 */
	public int getIndex() {
		return mPageindex;
	}
	
	/**
	 * @brief Get page size in PDF coordinate system.
	 * 
	 * @sa setSize
	 * 
	 * @return the page size.
	 * 
	 * @exception PDFException Unknown: 9999;
	 */
	public SizeF getSize() throws PDFException {
		// A page handle of 0 means there is no native page. Every public method checks this first
		// and throws 9999.
		if(mPageHandle == 0){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		SizeF sizeF = new SizeF();
		// The SizeF is an out parameter that native code fills in.
		int result = Na_getSize(mPageHandle, sizeF);
		if(result != 0){
			throw new PDFException(result);
		}
		return sizeF;
	}
	
	
	/**
	 * @brief Set page size in PDF coordinate system.
	 * 
	 * @param width -- [in] The page width in points. Must be 0 or positive.
	 * @param height -- [in] The page height in points. Must be 0 or positive.
	 * 
	 * @sa getSize
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public void setSize(float width, float height) throws PDFException {
		if(mPageHandle == 0){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		// Zero width or height is allowed. Only negative values are rejected before the native
		// call.
		if(width < 0 || height < 0){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int result = Na_setSize(mPageHandle , width , height);
		if(result != 0){
			throw new PDFException(result);
		}
		
	}
	
	//============================================================
	// < Page display params >
	//============================================================	

	/**
	 * @brief Get page display matrix.
	 * 
	 * @details This method provides convenience when displaying a page on the device screen.
	 * The matrix is a transform matrix that takes into account the position, size, and rotation of a page. 
	 * 
	 * @sa transformDeviceToPage
	 * 
	 * @param left_device	--	[in] x-coordinate, in device pixels, of the top left of the bounding rectangle of the target device rectangle.
	 * @param top_device	--	[in] y-coordinate, in device pixels, of the top left of the bounding rectangle of the target device rectangle.
	 * @param width_device	--	[in] Width in device pixels of the bounding rectangle of the target device rectangle.
	 * @param height_device	--	[in] Height in device pixels of the bounding rectangle of the target device rectangle.
	 * @param rotate_page		--	[in] The current rotation, one of the ROTATION_* definitions.
	 * 
	 * @return the display matrix.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public Matrix getDisplayMatrix(
			int left_device, 
			int top_device,
			int width_device, 
			int height_device,
			int rotate_page) throws PDFException {
		// Validate page handle.
		if( (mPageHandle == 0) ){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Validate params.
		if(rotate_page < 0 || rotate_page > 3){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		Matrix matrix = new Matrix();
		int result = Na_getDisplayMatrix(mPageHandle, 
				left_device, top_device, 
				width_device, height_device, 
				rotate_page, matrix);
		if(result != 0){
			throw new PDFException(result);
		}
		return matrix;
	}

	//============================================================
	// < Page display rotation >
	//============================================================		

	/**
	 * @brief Set page rotation angle.
	 * 
	 * @param rotate [in] The rotation angle. Should be one of the ROTATION_* related macro definition.
	 * 
	 * @sa getRotation
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public void setRotation(int rotate) throws PDFException {
		// Validate page handle.
		if( (mPageHandle == 0) ){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Validate params.
		if( (rotate < ROTATION_0) || (rotate > ROTATION_270) ) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int result = Na_setRotation(mPageHandle, rotate);
		if(result != 0){
			throw new PDFException(result);
		}
	}

	/**
	 * @brief Get page rotation angle.
	 * 
	 * @sa setRotation
	 * 
	 * @return return the rotation angle. the value may one of the following
	 * 		<ul>
	 * 			<li>ROTATION_0      0</li>
	 * 			<li>ROTATION_90     1</li>
	 * 			<li>ROTATION_180    2</li>
	 * 			<li>ROTATION_270    3</li>
	 * 		</ul>
	 * 
	 * @exception PDFException Unknown: 9999;
	 */
	
	public int getRotation() throws PDFException {
		// Validate page handle.
		if( 0 == mPageHandle ){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Native code writes the rotation into this Integer. If it is left untouched, -1 is
		// returned.
		Integer rotation = new Integer(-1);
		int result = Na_getRotation(mPageHandle, rotation);
		if(result != 0){
			throw new PDFException(result);
		}
		
		return rotation.intValue();
	}
	
	//============================================================
	// < Set page index >
	//============================================================

	/**
	 * @brief Set page index.
	 * 
	 * @param nIndex [in] The page index, starting from zero. Must be 0 or positive.
	 * 
	 *  @exception PDFException Unknown: 9999; Param: -9;
	 */
	public void setIndex(int nIndex) throws PDFException
	{
		if (mPageHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		if (nIndex < 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		int ret = Na_setIndex(mPageHandle, nIndex);
		if(ret != 0){
			throw new PDFException(ret);
		}
		
		// The cached index changes only after native code accepts it, so a failure leaves getIndex
		// unchanged.
		mPageindex = nIndex;
	}
	
	
	//============================================================
	// < Page boxes >
	//============================================================	

	/**
	 * @brief Get the PDF page box, such as mediabox, cropbox, bleedbox, artbox, trimbox.
	 * 
	 * @param nBoxIndex [in] The box index. Should be one of the BOX_* related macro definition.
	 * 
	 * @sa setBox
	 * 
	 * @return the PDF page box.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public RectF getBox(int nBoxIndex) throws PDFException
	{
		// Validate page handle.
		if( 0 == mPageHandle )
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Validate params.
		if (nBoxIndex < BOX_MEDIABOX || nBoxIndex > BOX_BLEEDBOX)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		RectF rect = new RectF();
		
		int ret = Na_getBox(mPageHandle, nBoxIndex, rect);
		// -14 is tolerated, and the caller then gets the rect as native code left it, starting
		// from the all-zero RectF.
		if( ret != 0 && ret != PDFException.ERRCODE_NOTFOUND){
			throw new PDFException(ret);
		}
		
		return rect;
	}
	

	/**
	 * @brief Set page related box.
	 * 
	 * @param nBoxIndex [in] The box index. Should be one of the BOX_* related macro definition.
	 * @param rect		[in] The modified page box.
	 * 
	 * @sa getBox
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public void setBox(int nBoxIndex, RectF rect) throws PDFException
	{
		if( 0 == mPageHandle )
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		if (nBoxIndex < BOX_MEDIABOX || nBoxIndex > BOX_BLEEDBOX || rect == null)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int ret = Na_setBox(mPageHandle, nBoxIndex, rect);
		if(ret != 0){
			throw new PDFException(ret);
		}
		
	}

	//============================================================
	// < Parse page >
	//============================================================	

	/**
	 * @brief Start a progressive parse process.
	 * @details Before render. Some page objects must be parsed. This method will start a progress to parse them.
	 * 
	 * @param nParseFlag	[in]Parse flag.
	 * 
	 * @sa isParsed
	 * @sa getPageObjects
	 * 
	 * @return Parsing process.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public Progress startParse(int nParseFlag) throws PDFException
	{
		// Validate page handle.
		if( 0 == mPageHandle )
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Only the two single flags are accepted; other values, including any combination, give
		// -9.
		if(	nParseFlag != PARSEFLAG_NORMAL	&&
			nParseFlag != PARSEFLAG_TEXTONLY)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		Long	lProgressHandle = new Long(0);
		int result = Na_startParse( mPageHandle, nParseFlag,
									lProgressHandle);
		// Result 2 is accepted; the progress then gets the handle -1.
		if(result == 2)
			lProgressHandle = -1L;

		// Status 2 is not an error here. The returned Progress then carries -1 instead of a native
		// progress handle, so anything using that Progress must expect -1.
		if(result != 0 && result != 2){
			throw new PDFException(result);
		}

		return new Progress(lProgressHandle);
		
	}
	
	/**
	 * @brief Get whether PDF page is parsed successfully.
	 * 
	 * @return Whether PDF page is parsed successfully.
	 * 
	 * @exception PDFException Unknown: 9999;
	 */
	public boolean isParsed() throws PDFException {
		// Validate page handle.
		if( 0 == mPageHandle ){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Boolean isSuccess = new Boolean(false);
		int nRet = Na_isParsed(mPageHandle, isSuccess);
		if(nRet != 0){
			throw new PDFException(nRet);
		}
		
		// The Boolean filled in by native code is unboxed for the return.
		return isSuccess;
	}
	
	/**
	 * @brief Get the parsed page objects.
	 * @details After the page has been parsed successfully, you can call this API to get the parsed page objects.
	 * 
	 * @return the page objects.
	 * 
	 * @sa startParse
	 * 
	 * @exception PDFException Unknown: 9999;
	 */
	public PageObjects getPageObjects() throws PDFException {
		if( mPageHandle == 0 ){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Once created, the PageObjects instance is returned without another native call until
		// empty() clears it.
		if(pageObjects != null)
			return pageObjects;
		
		Long pageObjectsHandle = new Long(0);
		int result = Na_getPageObjects(mPageHandle, pageObjectsHandle);
		if(result != 0){
			throw new PDFException(result);
		}
		
		try{
			// If construction fails, the exception is printed and null is returned. The field
			// stays null, so the next call asks native code again.
			pageObjects = createPageObjects(this, pageObjectsHandle);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return pageObjects;
	}
	

	//============================================================
	// < Annotation >
	//============================================================
	 
	/**
	 * @brief Get the annotation count of given annotation type.
	 * 
	 * @param strFilterName [in] The filter of annots count. Should be one of the Annot.TYPE_* related macro definition.
	 * 
	 * @sa getAnnot
	 * @sa removeAnnot
	 * 
	 * @return the annotation count.
	 * 
	 * @exception PDFException Unloaded: -18; Unknown: 9999;
	 */
	public int countAnnots(String strFilterName) throws PDFException{
		synchronized (mLoadLock) {
			// Validate PDFPage.
			if(mPageHandle == 0){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// Annotation calls require loadAnnots first. The checks run in a fixed order: handle,
			// then loaded state, then parameters.
			if(!isLoaded){
				throw new PDFException(-18);
			}
			Integer count = new Integer(0);
			// The filter name is passed on unchecked, so null reaches native code here.
			int nRet = Na_countAnnots(mPageHandle, strFilterName, count);
			if(nRet != 0){
				throw new PDFException(nRet);
			}
			return count.intValue();
		}
	}
	
	/**
	 * @brief Add a signature to the page.
	 * 
	 * @param rect [in] The signature rectangle.
	 * 
	 * @return the new signature, or null if it could not be created.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9; -1;
	 */
	public Signature addSignature(RectF rect)throws PDFException
	{
		if (0==mPageHandle)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if (null == rect)
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long sigHandle = new Long(0);
		int nRet = Na_addSignature(mPageHandle, rect, sigHandle);
		if(nRet != 0)
		{
			throw new PDFException(nRet);
		}
		
		// A zero handle after a success status is still treated as a failure and reported as -1.
		if (0==sigHandle.longValue())
		{
			throw new PDFException(-1);
		}
		
		// The Signature is built through its declared (PDFDocument, long) constructor. A
		// reflection failure is printed, not thrown, so null can be returned even though native
		// code already added the signature.
		Signature signature = null;
		Class[] clazzs = new Class[2];
		clazzs[0]= PDFDocument.class;
		clazzs[1]= long.class;
		try
		{
			Constructor<Signature> constructor = Signature.class.getDeclaredConstructor(clazzs);
			if(constructor != null)
			{
				constructor.setAccessible(true);
				
				Object[] objects = new Object[2];
				objects[0] = mDocument;
				objects[1] = sigHandle.longValue();
				try
				{
					signature = (Signature)constructor.newInstance(objects);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				constructor.setAccessible(false);
			}
		} catch (Exception e)
		{

			e.printStackTrace();
		}
		
		return signature;
	}
	
	/**
	 * @brief Remove specified annotation from the page.
	 * @details If remove the handle, all the utilities of the annotation will be unavailable. Be sure not to use the annotation again.
	 * 
	 * @param annot [in] The annotation being removed.
	 * 
	 * @exception PDFException Unknown: 9999; Unloaded: -18; Param: -9;
	 */
	public void removeAnnot(Annot annot) throws PDFException{
		synchronized (mLoadLock) {
			if(0 == mPageHandle){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			if(!isLoaded){
				throw new PDFException(-18);
			}
			
			if(annot == null || annot.getHandle() == 0){
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
			// Native removal runs first. If it fails, the exception leaves the cached wrapper in
			// place.
			int nRet = Na_removeAnnot(mPageHandle, annot.getHandle());
			if(nRet != 0){
				throw new PDFException(nRet);
			}
			
			synchronized (mAnnots) {
				Long annotLong = new Long(annot.getHandle());
				
				// The map key is the boxed handle, matching the keys createAnnot stores. The
				// caller's Annot still holds its handle and must not be used again.
				mAnnots.remove(annotLong);
			}
		}
	}	

	/**
	 * @brief Get the annotation object with filter type and given index.
	 * 
	 * @param strFilterName [in] The index's filter name. Should be one of the Annot.TYPE_* related macro definition.
	 * @param index [in] The annotation index. starts from zero.
	 * 
	 * @return the annotation, or null if the index is negative or no annotation is found.
	 * 
	 * @exception PDFException Unloaded: -18; Unknown: 9999;
	 * 
	 * @sa addAnnot
	 * @sa countAnnots
	 */
	public Annot getAnnot(String strFilterName, int index) throws PDFException
	{
		synchronized (mLoadLock) {
			if(0 == mPageHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			if(!isLoaded)
				throw new PDFException(-18);

			// A negative index returns null without a native call. An index past the end returns
			// null through the -14 status.
			if (index < 0)
				return null;

			Long annotHandle = new Long(0);
			int nRet = Na_getAnnot(mPageHandle, strFilterName, index, annotHandle);
			if( nRet != 0 && nRet != -14){
				throw new PDFException(nRet);
			}
			// -14 means no annotation at that index and is reported as null, not as an exception.
			if(nRet == -14)
				return null;
			
			// The same annotation found twice returns the same cached instance.
			return createAnnot(annotHandle);
		}
	}

	/**
	 * @brief Get the annotation at a point of device coordinate.
	 * 
	 * @param strFilterName [in] The annotation type, you can set as null.
	 * @param matrix [in] Display matrix.
	 * @param point [in] The point of device coordinate.
	 * @param distance [in] The distance(in pixels) between point and annot. This value cannot be negative, and set with 0 to 30.
	 * 
	 * @return the annotation, or null if none is found.
	 * 
	 * @exception PDFException Unloaded: -18; Unknown: 9999; Param: -9;
	 */
	public Annot getAnnotAtDevicePos(String strFilterName, Matrix matrix, Point point, float distance) throws PDFException{
		synchronized (mLoadLock) {
			if(0 == mPageHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			if(!isLoaded)
				throw new PDFException(-18);

			// The distance bounds are inclusive: 0 and 30 pass, while 30.5 or -0.1 give -9.
			// strFilterName is passed on even when it is null.
			if(matrix == null || point == null || distance < 0 || distance > 30)
				throw new PDFException(PDFException.ERRCODE_PARAM);

			Long annotHandle = new Long(0);
			int nRet = Na_getAnnotAtDevicePos(mPageHandle, strFilterName, matrix,
											  point.x, point.y, distance, annotHandle);
			
			if( nRet != 0 && nRet != -14){
				throw new PDFException(nRet);
			}
			if(nRet == -14){
				return null;
			}

		
			return createAnnot(annotHandle);
		}
	}

	/**
	 * @brief Get the annotation at a point of PDF coordinate.
	 * 
	 * @param strFilterName [in] The annotation type, you can set as null.
	 * @param point [in] The point of PDF coordinate.
	 * @param distance [in] The distance between point and annot. This value cannot be negative, and set with 0 to 30.
	 * 
	 * @return the annotation, or null if none is found.
	 * 
	 * @exception PDFException Unloaded: -18; Unknown: 9999; Param: -9;
	 */
	public Annot getAnnotAtPos(String strFilterName, PointF point, float distance) throws PDFException{
		synchronized (mLoadLock) {
			if(0 == mPageHandle)
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			
			if(!isLoaded)
				throw new PDFException(-18);

			// This uses the same inclusive 0 to 30 distance range as the device-position lookup,
			// but in PDF coordinates.
			if(point == null || distance < 0 || distance > 30)
				throw new PDFException(PDFException.ERRCODE_PARAM);

			Long annotHandle = new Long(0);
			int nRet = Na_getAnnotAtPos(mPageHandle, strFilterName,
										point.x, point.y, distance, annotHandle);
			
			if( nRet != 0 && nRet != -14){
				throw new PDFException(nRet);
			}
			if(nRet == -14){
				return null;
			}

			return createAnnot(annotHandle);
		}
	}

	/**
	 * @brief Add an annotation to the page.
	 * 
	 * @param rect [in] The annotation rectangle in PDF coordinate system.
	 * @param strFilterName [in] The annotation subtype to be added. Should be one of the Annot.TYPE_* related macro definition.
	 * @param strContent [in] The annotation content info, can be null.
	 * @param nFlags [in] The annotation flag.
	 * 
	 * @sa getAnnot
	 * @sa removeAnnot
	 * 
	 * @return the newly added annotation.
	 * 
	 * @exception PDFException Unloaded: -18; Unknown: 9999; Param: -9;
	 */
	public Annot addAnnot(RectF rect, String strFilterName, String strContent, int nFlags)throws PDFException{
		synchronized (mLoadLock) {
			// Validate PDFPage.
			if(mPageHandle == 0){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			if(!isLoaded){
				throw new PDFException(-18);
			}
			
			// Validate param.
			if(strFilterName == null || strFilterName.trim().length() == 0 || rect == null)
			{
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
			Long lAnnotHandle = new Long(0);
			int nRet = Na_addAnnot(mPageHandle, rect, strFilterName, strContent, nFlags, lAnnotHandle);
			
			if(nRet != 0){
				throw new PDFException(nRet);
			}
			// The new handle goes through the cache, so a later getAnnot for the same annotation
			// returns this same object.
			return createAnnot(lAnnotHandle);
			
		}
	}
	
	
	/**
	 * @brief Deserialize the annotation from input stream of archive and add to current page.
	 * 
	 * @param archive [in] The archive.
	 * 
	 * @sa Archive
	 * @sa addAnnot
	 * @sa serializeAnnot
	 * 
	 * @return the deserialized annotation.
	 * 
	 * @exception PDFException Unloaded: -18; Unknown: 9999; Param: -9;
	 */
	public Annot deserializeAnnot(Archive archive) throws PDFException {
		synchronized(mLoadLock) {

			// Validate PDFPage.
			if(mPageHandle == 0){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			if(!isLoaded){
				throw new PDFException(-18);
			}
			
			// Validate param.
			if(null == archive || archive.getHandle() == 0){
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
			
			Long lAnnotHandle = new Long(0);
			int nRet = Na_deserializeAnnot(mPageHandle, archive.getHandle(), lAnnotHandle);
			if(nRet != 0){
				throw new PDFException(nRet);
			}
			
			// Deserialized annotations are cached like any other, keyed by their new handle.
			return createAnnot(lAnnotHandle);
		}
	}
	
	/**
	 * @brief Serialize the annotation to output stream of an archive.
	 * 
	 * @param archive [in] The archive.
	 * @param annot [in] An annotation.
	 * 
	 * @sa Archive
	 * @sa deserializeAnnot
	 * 
	 * @exception PDFException Unloaded: -18; Unknown: 9999; Param: -9;
	 */
	public void serializeAnnot(Archive archive, Annot annot) throws PDFException {
		synchronized(mLoadLock) {

			// Validate PDFPage.
			if(mPageHandle == 0){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			if(!isLoaded){
				throw new PDFException(-18);
			}
			
			// Validate param.
			if(archive == null || archive.getHandle() == 0 || 
			   annot == null   || annot.getHandle() == 0){
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
			
			int nRet = Na_serializeAnnot(mPageHandle, archive.getHandle(), annot.getHandle());
			if(nRet != 0){
				throw new PDFException(nRet);
			}
		}
	}
	
	/**
	 * @brief Get the annots according to tab order.
	 * 
	 * @param strFilterName [in] The annotation type, you can set as null.
	 * 
	 * @return returns all the annotations of this page with given annot type(strFilterName), sorted by tab order.
	 * 
	 * @exception PDFException Unloaded: -18; Unknown: 9999;
	 */
	public Annot[] getAllAnnotsByTabOrder(String strFilterName) throws PDFException {
		synchronized (mLoadLock) {

			if(mPageHandle == 0){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			if(!isLoaded){
				throw new PDFException(-18);
			}

			// The native call reports its result code through this out parameter.
			Integer count = new Integer(0);
			long[] handles = Na_getAllAnnotsByTabOrder(mPageHandle, strFilterName, count);
			// The Integer holds a status code, not a count. Any status other than 0 or -14 becomes
			// an exception.
			if(count.intValue() != 0 && count.intValue() != -14){
				throw new PDFException(count.intValue());
			}
			// With -14, and with a null array from native code, the result is null rather than an
			// empty array, so callers must check for null.
			if(count.intValue() == -14){
				return null;
			}
			
			if(handles == null){
				return null;
			}
			Annot[] annots = new Annot[handles.length];
			for(int i = 0; i < annots.length; i++){
				// Each handle is boxed and passed through the cache. A zero entry becomes a null
				// element, and known handles reuse their existing wrappers.
				annots[i] = createAnnot(handles[i]);
			}
			return annots;
		}
	}

	//@{
	/**
	 * @name Render related.
	 */
	
	/**
	 * @brief This method will start the progress of render page to a device independent render bitmap. 
	 * 
	 * @param context 		[in] The render context.
	 * @param renderer 		[in] a Renderer instance.
	 * @param nFlag			[in] Render flag. Should be one of the RENDERFLAG_* related macro definition.
	 * 
	 * @sa isParsed
	 * @sa startParse
	 * @sa Renderer
	 * 
	 * @return the Progress instance.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public Progress startRender(RenderContext context, Renderer renderer, int nFlag) throws PDFException{
		// Validate page.
		if( mPageHandle == 0){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Validate params.
		if( context == null || context.getHandle() == 0
			|| renderer == null || renderer.getHandle() == 0
			|| nFlag < RENDERFLAG_NORMAL || nFlag > RENDERFLAG_QUICKDRAW){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long	lProgressHandle = new Long(0);
		
		int		result = Na_Render_StartPage( mPageHandle,
											  context.getHandle(),
											  renderer.getHandle(),
											  nFlag,
											  lProgressHandle );
		if(result != 0){
			throw new PDFException(result);
		}
		// The returned Progress wraps the native progress handle from the out parameter.
		return new Progress(lProgressHandle);
	}
	
	/**
	 * @brief This method will start the progress of render specified annotation to a device independent render bitmap. 
	 * 
	 * @details If you want to render all annots of the page, you can use startRenderPageAnnots instead
	 * 
	 * @param context 		[in] The render context.
	 * @param renderer 		[in] A renderer instance.
	 * @param annots 		[in] Annots to render
	 * 
	 * @sa isParsed
	 * @sa startParse
	 * @sa Renderer
	 * 
	 * @return the Progress instance.
	 * 
	 * @exception PDFException Unloaded: -18; Unknown: 9999; Param: -9;
	 */
	public Progress startRenderAnnots(RenderContext context, Renderer renderer, Annot[] annots) throws PDFException {
		synchronized (mLoadLock) {
			// Validate page.
			if( mPageHandle == 0){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			if(!isLoaded){
				throw new PDFException(-18);
			}
			
			// Validate params.
			if( context == null || context.getHandle() == 0
				|| renderer == null || renderer.getHandle() == 0
				|| annots == null || annots.length <= 0){
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
			// One null element or zero handle rejects the whole array before rendering starts.
			for(int i = 0;i< annots.length;i++)
			{
				if(annots[i]==null || annots[i].getHandle() == 0)
				{
					throw new PDFException(PDFException.ERRCODE_PARAM);
				}
			}			
			Long	lProgressHandle = new Long(0);
			Long	lAnnotHandle = new Long(0);
			int  	nRet = Na_startRenderAnnots(mPageHandle, context.getHandle(), renderer.getHandle(), 
												annots, annots.length, lProgressHandle, lAnnotHandle);
			if(nRet != 0){
				throw new PDFException(nRet);
			}
			Progress progress = new Progress(lProgressHandle);
			// The second out value from native code goes to the Progress, so the caller can tell
			// which annotation the progress refers to.
			progress.setAnnotHandle(lAnnotHandle);

			return progress;
		}
	}
	

	/**
	 * @brief This method will start the progress of render all the annots of a page. 
	 * 
	 * @param context 		[in] The render context.
	 * @param renderer 	[in]  A renderer instance.
	 * 
	 * @sa isParsed
	 * @sa startParse
	 * @sa Renderer
	 * 
	 * @return the Progress instance.
	 * 
	 * @exception PDFException Unloaded: -18; Unknown: 9999; Param: -9;
	 */
	public Progress startRenderPageAnnots(RenderContext context, Renderer renderer) throws PDFException {
		synchronized (mLoadLock) {
			// Validate page.
			if( mPageHandle == 0){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			if(!isLoaded){
				throw new PDFException(-18);
			}
			
			// Validate params.
			if( context == null || context.getHandle() == 0
				|| renderer == null || renderer.getHandle() == 0){
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}

			Long	lProgressHandle = new Long(0);
			int  	nRet = Na_startRenderPageAnnots(mPageHandle, context.getHandle(), renderer.getHandle(), 
												    lProgressHandle);
			if(nRet != 0){
				throw new PDFException(nRet);
			}
			return new Progress(lProgressHandle);
		}
	}
	
	/**
	 * @brief This method will start the progress of render all the signatures of a page.
	 * 
	 * @param context 		[in] The render context.
	 * @param renderer 	[in]  A renderer instance.
	 * 
	 * @return the Progress instance.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9; -1;
	 */
	public Progress startRenderPageSignatures(RenderContext context,Renderer renderer)throws PDFException
	{
		if (0==mPageHandle)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if (null==context || 0==context.getHandle()
			|| null==renderer || 0==renderer.getHandle())
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long	lProgressHandle = new Long(0);
		int  	nRet = Na_startRenderPageSignatures(mPageHandle, context.getHandle(), renderer.getHandle(), 
											    lProgressHandle);
		if(nRet != 0){
			throw new PDFException(nRet);
		}
		
		// Unlike the other render starters, a zero progress handle after success is rejected here
		// with -1.
		if (0==lProgressHandle.longValue())
		{
			throw new PDFException(-1);
		}
		
		return new Progress(lProgressHandle);
	}

	
	/**
	 * @brief This method will start the progress of render page form controls to a device independent render bitmap. 
	 * 
	 * @param context 		[in] The render context.
	 * @param renderer 	[in]  A renderer instance.
	 * 
	 * @sa isParsed
	 * @sa startParse
	 * @sa Renderer
	 * 
	 * @return the Progress instance.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public Progress startRenderPageFormControls(RenderContext context, Renderer renderer)throws PDFException {
		// Validate page.
		if( mPageHandle == 0){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Validate params.
		if( context == null || context.getHandle() == 0
			|| renderer == null || renderer.getHandle() == 0){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		Long	lProgressHandle = new Long(0);
		int  	nRet = Na_startRenderPageFormControls(mPageHandle, context.getHandle(), renderer.getHandle(), 
											    lProgressHandle);
		if(nRet != 0){
			throw new PDFException(nRet);
		}
		return new Progress(lProgressHandle);
	}
	
	/**
	 * @brief This method will start the progress of render specified form controls to a device independent render bitmap. 
	 * 
	 * @details If you want to render all form control of the page, you can use startRenderPageFormControls instead
	 * 
	 * @param context 		[in] The render context.
	 * @param renderer 	[in]  A renderer instance.
	 * @param formControls 		[in] Form controls to render
	 * 
	 * @sa PDFFormControl
	 * @sa isParsed
	 * @sa startParse
	 * @sa Renderer
	 * 
	 * @return the Progress instance.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public Progress startRenderFormControls(RenderContext context, 
											Renderer renderer,
											PDFFormControl[] formControls) throws PDFException {
		// Validate page.
		if( mPageHandle == 0){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Validate params.
		if( context == null || context.getHandle() == 0
			|| renderer == null || renderer.getHandle() == 0
			|| formControls == null || formControls.length <= 0){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		Long lProgressHandle = new Long(0);
		// Handles are copied in array order. A null or zero-handle element throws -9 partway
		// through the loop, before any native work starts.
		long[] lFormControlHandles = new long[formControls.length];
		for(int i = 0;i< lFormControlHandles.length;i++){
			if(formControls[i] == null || formControls[i].getHandle() == 0){
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
			lFormControlHandles[i] = formControls[i].getHandle();
		}
		
		Long lOwnerHandle = new Long(0);
		// No page handle is passed. The controls are identified only by their own handles, and
		// native code reports the owning handle back through lOwnerHandle.
		int nRet = Na_startRenderFormControls(context.getHandle(), renderer.getHandle(),
											  lFormControlHandles, lProgressHandle,lOwnerHandle);
		if(nRet != 0){
			throw new PDFException(nRet);
		}
		
		Progress progress = new Progress(lProgressHandle);
		progress.setFormControlHandle(lOwnerHandle);
		return progress;
	}
		
	//@}
	
	/**
	 * @brief Get the count of related action.
	 * 
	 * @param nTriggerType [in] The page trigger type. Should be one of the TRIGGER_* related macro definition.
	 * 
	 * @sa getAction
	 * @sa removeAction
	 * 
	 * @return the action count.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public int countActions(int nTriggerType) throws PDFException {
		// Validate page actions.
		if(0 == mPageHandle){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Only TRIGGER_PAGE_PO (0) and TRIGGER_PAGE_PC (1) are valid trigger types.
		if((nTriggerType != TRIGGER_PAGE_PC && nTriggerType != TRIGGER_PAGE_PO)){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		Integer count = new Integer(0);
		int ret = Na_countActions(mPageHandle, nTriggerType, count);
		if(ret != 0){
			throw new PDFException(ret);
		}
		return count.intValue();
	}

	/**
	 * @brief Get specified action according related action type and index.
	 * 
	 * @param nTriggerType [in] The page trigger type. Should be one of the TRIGGER_* related macro definition.
	 * @param nIndex [in] The index, starts from zero. 
	 * 
	 * @sa countActions
	 * @sa removeAction
	 * 
	 * @return the action.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public PDFAction getAction(int nTriggerType, int nIndex) throws PDFException {
		// Validate page actions.
		if(0 == mPageHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		if((nTriggerType != TRIGGER_PAGE_PC && nTriggerType != TRIGGER_PAGE_PO))
			throw new PDFException(PDFException.ERRCODE_PARAM);
		// A negative index returns null without a native call. -14 from native code also gives
		// null.
		if (nIndex < 0)
			return null;

		Long actionHandle = new Long(0);
		int ret = Na_getAction(mPageHandle, nTriggerType, nIndex, actionHandle);
		if (ret != 0 && ret != PDFException.ERRCODE_NOTFOUND)
			throw new PDFException(ret);
		if (ret == PDFException.ERRCODE_NOTFOUND)
			return null;

		PDFAction action = null;
		
		try {
			// The action wrapper comes from the declared static getAction(long) factory.
			// Reflection failures are printed and leave the result null.
			Method method = PDFAction.class.getDeclaredMethod("getAction", new Class[]{long.class});
			method.setAccessible(true);
			try {
				action = (PDFAction)method.invoke(null, new Object[]{actionHandle.longValue()});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			method.setAccessible(false);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		return action;
	}

	
	/**
	 * @brief Insert an action to the page.
	 * 
	 * @param nTriggerType [in] The page trigger type. Should be one of the TRIGGER_* related macro definition.
	 * @param nIndex [in] The index. 
	 * @param pdfAction [in] The action to insert.
	 * 
	 * @sa countActions
	 * @sa getAction
	 * @sa removeAction
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public void insertAction(int nTriggerType, int nIndex, PDFAction pdfAction) throws PDFException {
		if(0 == mPageHandle){		
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
						
		// nIndex is not range-checked here, unlike setAction and removeAction; native code
		// receives it as given.
		if((TRIGGER_PAGE_PC != nTriggerType && TRIGGER_PAGE_PO != nTriggerType) 
			|| null == pdfAction || pdfAction.getHandle() == 0){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
						
		int ret = Na_insertAction(mPageHandle, nTriggerType, nIndex, pdfAction.getHandle());
		if(0 != ret){
			throw new PDFException(ret);
		}
	}	
	
	/**
	 * @brief Set specified action.
	 * 
	 * @param nTriggerType [in] The page trigger type. Should be one of the TRIGGER_* related macro definition.
	 * @param nIndex [in] The index. Must be 0 or positive.
	 * @param pdfAction [in] The action to set.
	 * 
	 * @sa countActions
	 * @sa getAction
	 * @sa removeAction
	 * 
	 * @return whether has a existing action that is replaced by the given action.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public boolean setAction(int nTriggerType, int nIndex, PDFAction pdfAction) throws PDFException {
		if(0 == mPageHandle){		
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
						
		if((TRIGGER_PAGE_PC != nTriggerType && TRIGGER_PAGE_PO != nTriggerType) 
			|| null == pdfAction || pdfAction.getHandle() == 0){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		// A negative index reports that nothing was replaced and skips the native call.
		if (nIndex < 0)
			return false;
						
		int ret = Na_setAction(mPageHandle, nTriggerType, nIndex, pdfAction.getHandle());
		if(ret != 0 && ret != PDFException.ERRCODE_NOTFOUND)
			throw new PDFException(ret);
		// -14 means no action existed at that index, so false is returned instead of an exception.
		return ret != PDFException.ERRCODE_NOTFOUND;
	}
	
	/**
	 * @brief Remove specified action from the page.
	 * 
	 * @param nTriggerType [in] The page trigger type. Should be one of the TRIGGER_* related macro definition.
	 * @param nIndex [in] The index. Must be 0 or positive.
	 * 
	 * @sa countActions
	 * @sa getAction
	 * @sa insertAction
	 * 
	 * @return whether removed successfully. if return false, the id might be wrong.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public boolean removeAction(int nTriggerType, int nIndex) throws PDFException{
		if(0 == mPageHandle){		
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		if((TRIGGER_PAGE_PC != nTriggerType && TRIGGER_PAGE_PO != nTriggerType)){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		if (nIndex < 0)
			return false;

		int ret = Na_removeAction(mPageHandle, nTriggerType, nIndex);
		if(0 != ret && ret != PDFException.ERRCODE_NOTFOUND){		
			throw new PDFException(ret);
		}
		// false means nothing existed at nIndex, for example when it is past the last action.
		return ret != PDFException.ERRCODE_NOTFOUND;
	}
	
	
	/**
	 * @brief Remove all the actions.
	 * 
	 * @param nTriggerType [in] the page trigger type. Should be one of the TRIGGER_* related macro definition.
	 * 
	 * @sa countActions
	 * @sa getAction
	 * @sa insertAction
	 * 
	 * @return whether removed successfully.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public boolean removeAllActions(int nTriggerType) throws PDFException {
		if(0 == mPageHandle){		
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
						
		if((TRIGGER_PAGE_PC != nTriggerType && TRIGGER_PAGE_PO != nTriggerType)){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		int ret = Na_removeAllActions(mPageHandle, nTriggerType);

		if(0 != ret && ret != PDFException.ERRCODE_NOTFOUND)		
			throw new PDFException(ret);
		
		// -14 gives false rather than an exception.
		return ret != PDFException.ERRCODE_NOTFOUND;
	}
	
	
	/**
	 * @brief Execute javascript.
	 * 
	 * @param nTriggerType [in]  The page trigger type. Should be one of the TRIGGER_* related macro definition.
	 * 
	 * @return whether execute Javascript successfully.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public boolean doJavaScriptAction(int nTriggerType) throws PDFException {
		if(0 == mPageHandle){		
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
						
		if(TRIGGER_PAGE_PC != nTriggerType && TRIGGER_PAGE_PO != nTriggerType){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		int ret = Na_doJavaScriptAction(mPageHandle, nTriggerType);
		if(0 != ret && PDFException.ERRCODE_NOTFOUND != ret){
			throw new PDFException(ret);
		}
		
		// -14: no javascript action
		return (PDFException.ERRCODE_NOTFOUND != ret);
	}


	/**
	 * @brief Calculate page content bounding box.
	 * 
	 * @param detectFlag [in] One of the MARGIN_* related macro definition.
	 * 
	 * @return the bounding box.
	 * 
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public RectF calcContentBBox(int detectFlag) throws PDFException {
		// Validate page.
		if( mPageHandle == 0){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// The flag must be MARGIN_CONTENTSBBOX (0) or MARGIN_DETECTION (1).
		if( detectFlag < MARGIN_CONTENTSBBOX || detectFlag > MARGIN_DETECTION){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		RectF rect = new RectF();
		int ret = Na_calcContentBBox(mPageHandle, detectFlag, rect);
		if(ret != 0){
			throw new PDFException(ret);
		}
		return rect;
	}
	
	/**
	 * @brief Flatten the page.
	 *
	 * @param flags 	[in] a combination of the FLATTENFLAG_* related macro definitions.
	 *
	 * @exception PDFException Unknown: 9999; Param: -9;
	 */
	public void flatten(int flags) throws PDFException
	{
		if(0 == mPageHandle)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// Flags are bits 1, 2 and 4, so the accepted range is 0 to 7. For example, PRINT | NOANNOT
		// = 3 passes, and 8 or any negative value gives -9.
		if(flags < FLATTENFLAG_DISPLAY || flags > (FLATTENFLAG_NOFORMCONTROL | FLATTENFLAG_NOANNOT | FLATTENFLAG_PRINT))
            throw new PDFException(PDFException.ERRCODE_PARAM);
	
		int ret = Na_flatten(mPageHandle, flags);
		if(0 != ret)
			throw new PDFException(ret);
	}

	
	/**
	 * @brief This method will remove all watermarks.
	 *
	 * @exception PDFException Unknown: 9999;
	 * 
	 * @sa countWatermarks
	 * @sa removeWatermark
	 */
	public void removeWatermarks() throws PDFException
	{
		if (0 == mPageHandle)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		int result = Na_removeWatermarks(mPageHandle);
		if (result != 0)
		{
			throw new PDFException(result);
		}
	}
	
	/**
	 * @brief This method will remove the specified watermark.
	 * 
	 * @param nIndex [in] Watermark index, starting from zero.
	 *
	 * @sa countWatermarks
	 * @sa removeWatermarks
	 * 
	 * @return removed successfully or not
	 * 
	 * @exception PDFException Unknown: 9999;
	 */
	public boolean removeWatermark(int nIndex) throws PDFException
	{
		if (0 == mPageHandle)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// A negative index returns false without calling native code.
		if (nIndex<0)
			return false;
		
		int result = Na_removeWatermark(mPageHandle, nIndex);
		// -14 means no watermark at that index and gives false instead of an exception.
		if (result == -14)
		{
			return false;
		}
		if (result != 0)
		{
			throw new PDFException(result);
		}
		return true;
	}
	
	/**
	 * @brief This method will get the watermark's count from this page.
	 * 
	 * @sa removeWatermark
	 * @sa removeWatermarks
	 * 
	 * @return the watermark's count
	 * 
	 * @exception PDFException Unknown: 9999;
	 */
	public int countWatermarks() throws PDFException
	{
		if (0 == mPageHandle)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Integer count = new Integer(0);
		int result = Na_countWatermarks( mPageHandle, count);
		if( result != 0 )
		{
			throw new PDFException(result);
		}
		
		return count.intValue();
	}

	
	/**
	 * @brief This method will get the matrix transforming device coordinate to page coordinate.
	 * @param deviceRect [in] The device rect.
	 * @param pageRect [in] The page rect.
	 * @param rotate [in] The rotation value. Should be one of the ROTATION_* related macro definition.
	 * 
	 * @sa transformPageToDevice
	 */
	public Matrix transformDeviceToPage(Rect deviceRect, RectF pageRect, int rotate) throws PDFException {
		// Validate page handle.
		if( mPageHandle == 0 ){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Validate params.
		if( (deviceRect == null) || (pageRect == null) || (rotate < 0) || (rotate > 3) ){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		Matrix m = new Matrix();
		// The transform uses only the given rects and rotation, yet a zero page handle is still
		// rejected first.
		int ret = Na_transformDeviceToPage(deviceRect, pageRect, rotate, m);
		if(ret != 0){
			throw new PDFException(ret);
		}
		return m;
	}

	/**
	 * @brief This method will get the matrix transforming page coordinate to device coordinate.
	 * 
	 * @param pageRect [in] The page rect.
	 * @param deviceRect [in] The device rect.
	 * @param rotate [in] The rotation value. Should be one of the ROTATION_* related macro definitions.
	 * 
	 * @sa transformDeviceToPage
	 */
	public Matrix transformPageToDevice(RectF pageRect, Rect deviceRect, int rotate) throws PDFException {
		// Validate page handle.
		if( mPageHandle == 0 ){
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Validate params.
		if( (pageRect == null) || (deviceRect == null) || (rotate < 0) || (rotate > 3) ){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Matrix m = new Matrix();
		// The rotation must be 0 to 3 here, as in transformDeviceToPage.
		int ret = Na_transformPageToDevice(pageRect, deviceRect, rotate, m);
		if(ret != 0){
			throw new PDFException(ret);
		}
		return m;
	}

	/**
	 * @brief Load all annots on the page.
	 * 
	 * @sa unloadAnnots
	 * 
	 * @exception PDFException Unknown: 9999;
	 */
	public void loadAnnots() throws PDFException {
		synchronized(mLoadLock) {
			if(mPageHandle == 0){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// loadAnnots can be called repeatedly. A second call returns before reaching native
			// code.
			if(isLoaded){
				return;
			}
			int nRet = Na_loadAnnots(mPageHandle);
			if(nRet != 0){
				throw new PDFException(nRet);
			}
			// The loaded flag is set only after native loading succeeds, so after a failure it
			// stays false and annotation calls keep throwing -18.
			isLoaded = new Boolean(true);
		}
	}
	
	/**
	 * @brief Unload all loaded annots on the page.
	 * 
	 * @sa loadAnnots
	 * 
	 * @exception PDFException Unknown: 9999;
	 */
	public void unloadAnnots() throws PDFException {
		synchronized(mLoadLock) {
			if(mPageHandle == 0){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// Unloading a page that is not loaded does nothing. The cached wrappers in mAnnots
			// stay in place; only empty() and removeAnnot remove entries.
			if(!isLoaded){
				return;
			}
			int nRet = Na_unloadAnnots(mPageHandle);
			if(nRet != 0){
				throw new PDFException(nRet);
			}
			isLoaded = false;
		}
	}
	
	//============================================================
	// < Page Native Methods >
	//============================================================

	protected native int Na_Render_StartPage( long lPageHandle, 
											 long lRenderContextHandle, 
											 long lPDF2DGraphicsHandle,
											 int nFlag,
											 Long lProgressHandle );

	protected native int Na_render(long lPageHandle, Rect rect, Matrix matrix, Bitmap bitmap, int flags);


	//===============
	// < Signature >
	//===============
	
	protected native int Na_addSignature(long lPageHandle,RectF rect,Long lSignatureHandle);

	//===============
	// < Annotation >
	//===============
	
	protected native int Na_countAnnots(long lPageHandle, String strFilterName, Integer Count);

	protected native int Na_getAnnot(long lPageHandle, String strFilterName, int index, Long lAnnotHandle);

	protected native int Na_getAnnotAtPos(long lPageHandle, String strFilterName, float X, float Y,float distance, Long lAnnotHandle);

	protected native int Na_getAnnotAtDevicePos(long lPageHandle,	String strFilterName, Matrix matrix,
											  int deviceX, int deviceY, float distance,	Long lAnnotHandle);

	protected native int Na_addAnnot(long lPageHandle, RectF rect, String strFilterName, String strContents, int nFlags, Long annotHandle);

	protected native int Na_removeAnnot(long lPageHandle, long lAnnotHandle);
	
	protected native long[] Na_getAllAnnotsByTabOrder(long lPageHandle, String strFilterName, Integer Count);
	
	protected native int Na_deserializeAnnot(long lPageHandle, long lArchieveHandle, Long lAnnotHandle);
	
	protected native int Na_serializeAnnot(long lPageHandle, long lArchieveHandle, long lAnnotHandle);
	
	//===============
	// < Annot render >
	//===============
	protected native int Na_startRenderAnnots(long lPageHandle, long lRenderContextHandle, long lPDF2DGraphicsHandle, 
											Annot[] annots, int annotLength, Long lProgressHandle, Long lAnnotHandle);
	
	protected native int Na_startRenderPageAnnots(long lPageHandle, long lRenderContextHandle, long lPDF2DGraphicsHandle, Long lProgressHandle);

	protected native int Na_startRenderPageSignatures(long lPageHandle, long lRenderContextHandle, long lPDF2DGraphicsHandle, Long lProgressHandle);

	//===============
	// < FormCtrls Rendering >
	//===============
	protected native int Na_startRenderFormControls(long pdfRenderContext, long pdf2dGraphics, long[] lFormControlHandle, Long lProgressHandle, Long lOwnerHandle);
	
	protected native int Na_startRenderPageFormControls(long lPageHandle, long lRenderContextHandle, long lPDF2DGraphicsHandle, Long lProgressHandle);
	
	//===============
	// < Parse Process >
	//===============
	protected native int Na_startParse(long lPageHandle, int nMode, Long lProgressHandle);
	
	protected native int Na_continueParse(long lProgressHandle, int flags);
	
	protected native int Na_closeParseProgess(long lPageHandle, long lProgressHandle);
	
	protected native int Na_isParsed(long lPageHandle, Boolean isParsed);
	
	protected native int Na_getPageObjects(long lPageHandle, Long pageObjectsHandle);
	
	//===============
	// < Page Actions >
	//===============	
	protected native int Na_countActions(long lPageHandle, int nTriggerType, Integer count);

	protected native int Na_getAction(long lPageHandle, int nTriggerType, int nIndex, Long actionHandle);

	protected native int Na_insertAction(long lPageHandle, int nTriggerType, int nIndex, long actionHandle);
	
	protected native int Na_setAction(long lPageHandle, int nTriggerType, int nIndex, long actionHandle);
	
	protected native int Na_removeAction(long lPageHandle, int nTriggerType, int nIndex);
	
	protected native int Na_removeAllActions(long lPageHandle, int nTriggerType);
	
	protected native int Na_doJavaScriptAction(long lPageHandle, int nTriggerType);
	
	protected native int Na_calcContentBBox(long lPageHandle, int type, RectF rect);
	
	//===============
	// < Page related >
	//===============
	protected native int Na_getBox(long lPageHandle, int whichBox, RectF pageRect);

	protected native int Na_setBox(long lPageHandle, int whichBox, RectF rect);
	
	protected native int Na_getSize(long lPageHandle, SizeF pageSize);
	
	protected native int Na_flatten(long lPageHandle, int flags);
	
	protected native int Na_setRotation(long lPageHandle, int nRotation);
	
	protected native int Na_getRotation(long lPageHandle, Integer nRotation);	
	
	protected native int Na_getDisplayMatrix(long lPageHandle, int left, int top, int width, int height, int rotate,	Matrix matrixSrc);

	protected native int Na_setSize(long lPageHandle, float width, float height);
	
	protected native int Na_removeWatermarks(long lPageHandle);
	
	protected native int Na_removeWatermark(long nPageHandle, int nIndex);

	protected native int Na_countWatermarks(long nPageHandle, Integer count);
	
	//===============
	// < Transform >
	//===============
	protected native int Na_transformDeviceToPage(Rect deviceRect, RectF pageRect, int rotate, Matrix m);
	
	protected native int Na_transformPageToDevice(RectF pageRect, Rect deviceRect, int rotate, Matrix m);
	
	//===============
	// < other methods >
	//===============
	protected native int Na_setIndex(long lPageHandle, int nIdx);

	protected native int Na_loadAnnots(long lPageHandle);
	
	protected native int Na_unloadAnnots(long lPageHandle);
	
}
