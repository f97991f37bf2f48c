package com.zaltero.gsdk.pdf.signature;

import android.graphics.Bitmap;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.image.Image;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.Progress;
import com.zaltero.gsdk.pdf.RenderContext;
import com.zaltero.gsdk.pdf.Renderer;
import com.zaltero.gsdk.utils.DateTime;
import com.zaltero.gsdk.utils.FileHandler;

import java.lang.reflect.Constructor;

/**
 * Signature class in PDF document.
 * 
 * <p>
 * This class represents a signature in a PDF document
 * </p>
 * 
 */
public class Signature {
	/**
	 * Draw zaltero flag in signature image.
	 */
	public static final int APPEARANCE_FOXITFLAG = 0x0001;
	
	/**
	 * Draw label in signature image.
	 */
	public static final int APPEARANCE_LABEL = 0x0002;
	/**
	 * Draw reason in signature image.
	 */
	public static final int APPEARANCE_REASON = 0x0004;
	/**
	 * Draw date in signature image.
	 */
	public static final int APPEARANCE_DATE = 0x0008;
	/**
	 * Draw DN in signature image.
	 */
	public static final int APPEARANCE_DN = 0x0010;
	/**
	 * Draw location in signature image.
	 */
	public static final int APPEARANCE_LOCATION = 0x0020;
	/**
	 * Draw signer name in signature image.
	 */
	public static final int APPEARANCE_NAME = 0x0040;	
	/**
	 * Draw image in signature image.
	 */
	public static final int APPEARANCE_IMAGE = 0x0080;		
	/**
	 * Draw text in signature image.
	 */
	public static final int APPEARANCE_TEXT = 0x0100;	
	
	/**
	 * The states associated with the signature.
	 */
	public static final int STATE_UNKNOWN = 0;
	public static final int STATE_UNSIGNED = 1;
	public static final int STATE_VALID = 2;
	public static final int STATE_INVALID = 3;
	
	// key strings
	private static final String KEY_SUBFILTER   = "subFilter";
	/**
	 * Each key selects the field that the shared native string and flag accessors read or write. A
	 * getter and its setter must pass the same key.
	 */
	private static final String KEY_CONTACTINFO = "contactInfo";
	private static final String KEY_LOCATION    = "location";
	private static final String KEY_REASON      = "reason"; 
	private static final String KEY_FILTER      = "filter";
	private static final String KEY_SIGNER      = "signer";
	private static final String KEY_DN          = "dn";
	private static final String KEY_TEXT        = "text";
	private static final String KEY_APFLAG      = "apFlag";	
	private static final String KEY_ANNOTFLAG   = "annotFlag";	
	
	/**
	 * A zero handle means the signature has no native data. Every method that calls native code
	 * checks this first and throws PDFException(9999) without reaching the native side.
	 */
	private PDFDocument mDocument = null;
	private long   mHandle = 0;
	/**
	 * The key store info and the timestamp client are only stored on this object. Setting them
	 * does not need a handle, so both setters work even when the handle is zero.
	 */
	private KeyStoreInfo ksInfo = null;
	private TSAClient tsa = null;

	/**
	 * Signature class constructor.
	 * 
	 * @param document
	 *            [in] the related document.
	 * @param handle
	 *            [in] the internal handle for internal data-sharing.
	 * 
	 */
	protected Signature(final PDFDocument document, long handle) {
		// The handle is not checked here. A signature built with a zero handle can still be
		// constructed, and each method rejects it when called.
		mDocument = document;
		mHandle = handle;
	}
	
	/**
	 * Register default signature handler class.
	 */	
	public static void registerDefaultHandler() throws PDFException {
		// This static call needs no signature handle. Any nonzero native result is turned into an
		// exception.
		int ret_code =  Na_registerDefaultHandler();
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
	}	

	/**
	 * Register user defined signature handler class.
	 * 
	 * @param sigFilter
	 *            [in] a particular signature filter.
	 *                   
	 * @param sigSubFilter
	 *            [in] a particular signature sub filter.
	 *            
	 * @param handler
	 *            [in] a user handler to implement signature operations.
	 */		
	public static void registerHandler(final String sigFilter, final String sigSubFilter, final SignatureHandler handler) throws PDFException {
		// Only the filter and the handler are validated, and a filter made only of whitespace
		// counts as missing. The sub filter is passed on unchecked.
		if (null == sigFilter || sigFilter.trim().length() == 0 || handler == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int ret_code = Na_registerHandler(sigFilter, sigSubFilter, handler);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}		
	}
	
	/**
	 * Clear signature info.
	 */	
	public void clear() throws PDFException {
		if (0 == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		int ret_code = Na_clear(mHandle);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
	}	
	
	/**
	 * Draw the signature.
	 * 
	 * @param context
	 *            [in] the pointer to the rendering context.
	 * @param renderer
	 *            [in] the pointer to a Renderer interface
	 */
	public void draw(final RenderContext context, final Renderer renderer) throws PDFException {

		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Both objects and their native handles must be nonzero, so a context or renderer whose
		// handle is zero is rejected before the native call.
		if (context == null || renderer == null || 0L == context.getHandle() || 0L == renderer.getHandle()) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int ret_code = Na_draw(mHandle, context.getHandle(), renderer.getHandle());
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
	}
	
	/**
	 * Get the flags that specify various characteristics of the annotation.
	 * 
	 * @return the flags for the annotation.
	 */	
	public long getAnnotFlags() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// The native call writes the flags into this object, and the result is read back from it.
		// It must therefore be a fresh instance, because Long.valueOf(0) would return the shared
		// cached box.
		Long flags = new Long(0);
		int ret_code = Na_getFlags(mHandle, KEY_ANNOTFLAG, flags);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}
		
		return flags.longValue();
	}	
	
	/**
	 * Get appearance flags. <br/>
	 * 
	 * @return The flags for the signature. <br/>
	 * 
	 *         All the valid flags can be found as constants prefixed with APPEARANCE_ in Signature.
	 */	
	public long getAppearanceFlags() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Long flags = new Long(0);
		// Appearance flags and annotation flags go through the same native call but are kept apart
		// by their keys.
		int ret_code = Na_getFlags(mHandle, KEY_APFLAG, flags);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}
		
		return flags.longValue();
	}
	
	/**
	 * Get the bitmap of the signature. <br/>
	 * 
	 * @return the signature bitmap.
	 */	
	public Bitmap getBitmap() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Calls that return an object report failure through this out parameter. It must be
		// checked before the returned value is used.
		Integer error = new Integer(0);
		Bitmap bitmap = Na_getBitmap(mHandle, error);
		if (error.intValue() != 0) {
			throw new PDFException(error);
		}
		
		return bitmap;	
	}		
	
	/**
	 * Get the contact info of the signer.
	 * 
	 * @return the contact info of the signer.
	 */	
	public String getContactInfo() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		Integer error = new Integer(0);
		String value = Na_getString(mHandle, KEY_CONTACTINFO, error);
		if (error.intValue() != 0) {
			throw new PDFException(error);
		}
		
		return value;				
	}	
	
	/**
	 * Get the signature creation date and time.
	 * 
	 * @return the date and time when the signature took place.
	 */	
	public DateTime getCreationDateTime() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		DateTime time = new DateTime();
		
		int ret_code = Na_getCreationDateTime(mHandle, time);
		// A native result of -14 becomes a null return instead of an exception, so callers must
		// accept null. Any other nonzero code still throws.
		if (-14 == ret_code) {
			return null;
		}
		
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
		
		return time;		
	}
	
	/**
	 * Get the distinguished name of the signer. <br/>
	 * 
	 * @return the distinguished name of the signer.
	 */	
	public String getDistinguishedName() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		Integer error = new Integer(0);
		String value = Na_getString(mHandle, KEY_DN, error);
		if (error.intValue() != 0) {
			throw new PDFException(error);
		}
		
		return value;				
	}
	
	/**
	 * Get the related {@link PDFDocument}.
	 * 
	 * @return the related PDFDocument.
	 */	
	public PDFDocument getDocument() {
		return mDocument;
	}	
	
	/**
	 * Get the filter of the signature dictionary.
	 * 
	 * @return the filter of the signature dictionary.
	 */	
	public String getFilter() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Integer error = new Integer(0);
		String value = Na_getString(mHandle, KEY_FILTER, error);
		if (error.intValue() != 0) {
			throw new PDFException(error);
		}
		
		return value;				
	}	
	
	/**
	 * Get the native handle. <br/>
	 * Note: The value is not zero only for internal shared data.
	 * 
	 * @return the internal handle for internal data-sharing.
	 */
	public long getHandle() {
		return mHandle;
	}		
	
	/**
	 * Get the document's location at the time of signature.
	 * 
	 * @return the document's location at the time of signature.
	 */	
	public String getLocation() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Integer error = new Integer(0);
		String value = Na_getString(mHandle, KEY_LOCATION, error);
		if (error.intValue() != 0) {
			throw new PDFException(error);
		}
		
		return value;				
	}	
	
	/**
	 * Get the index of the page which the signature annotation within.
	 * 
	 * @return the index of the page which the signature annotation within.
	 */	
	public int getPageIndex() throws PDFException {
		if (0 == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// -1 is only the value held before the call. On success the native side supplies the page
		// index.
		Integer page_index = new Integer(-1);
		
		int ret_code = Na_getPageIndex(mHandle, page_index);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
		
		return page_index.intValue();		
	}	
	
	/**
	 * Get the reason for the signing.
	 * 
	 * @return the reason for the signing.
	 */	
	public String getReason() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Integer error = new Integer(0);
		String value = Na_getString(mHandle, KEY_REASON, error);
		if (error.intValue() != 0) {
			throw new PDFException(error);
		}
		
		return value;				
	}	
	
	/**
	 * Get the signer name.
	 * 
	 * @return the signer name.
	 */	
	public String getSigner() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Integer error = new Integer(0);
		String value = Na_getString(mHandle, KEY_SIGNER, error);
		if (error.intValue() != 0) {
			throw new PDFException(error);
		}
		
		return value;				
	}
	
	/**
	 * Get the state of the current signature.
	 * 
	 * @return one of the following values: <br/><br/> 
	 *                   <ul> 
	 *                   <li>{@link #STATE_INVALID}: it is signed but invalid.</li> 
	 *                   <li>{@link #STATE_UNKNOWN}: it is signed but unknown.</li>
	 *                   <li>{@link #STATE_UNSIGNED}: it is unsigned.</li>                   
	 *                   <li>{@link #STATE_VALID}: it is signed and valid.</li>         
	 *                   </ul> 
	 */		
	public int getState() throws PDFException {
		if (0 == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// STATE_UNKNOWN is the starting value. The filled Integer is unboxed to an int on return
		// and is one of the STATE_ constants.
		Integer state = new Integer(0);
		
		int ret_code = Na_getState(mHandle, state);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
		
		return state;		
	}
	
	/**
	 * Get the subfilter of the signature dictionary. <br/>
	 * 
	 * @return the subfilter of the signature dictionary.
	 */	
	public String getSubFilter() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		Integer error = new Integer(0);
		String value = Na_getString(mHandle, KEY_SUBFILTER, error);
		if (error.intValue() != 0) {
			throw new PDFException(error);
		}
		
		return value;				
	}	
	
	/**
	 * Get info text of the signature. <br/>
	 * 
	 * @return the info text of the signature.
	 */	
	public String getText() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Integer error = new Integer(0);
		String value = Na_getString(mHandle, KEY_TEXT, error);
		if (error.intValue() != 0) {
			throw new PDFException(error);
		}
		
		return value;				
	}			
	
	/**
	 * Initialize the signature value.
	 */	
	public void initValue() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		int ret_code = Na_initValue(mHandle);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
	}		
	
	/**
	 * Verify whether the document is signed.
	 *  
	 * @return true means the document is signed.
	 */		
	public boolean isSigned() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Integer error = new Integer(0);
		// This only tells signed from unsigned. getState also separates valid from invalid.
		boolean is_signed = Na_isSigned(mHandle, error);
		if (error.intValue() != 0) {
			throw new PDFException(error);
		}
		
		return is_signed;				
	}	
	
	/**
	 * Remove signature.
	 */	
	public void remove() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		int ret_code = Na_remove(mHandle);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
	}	
	
	/**
	 * Reset the appearance of the signature.
	 */	
	public void resetAppearance() throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		int ret_code = Na_resetAppearance(mHandle);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
	}		
			
	/**
	 * Set the flags that specify various characteristics of the annotation.
	 * 
	 * @param annotFlags
	 *            [in] the flags need to be set in the annotation.
	 */	
	public void setAnnotFlags(long annotFlags) throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
				
		int ret_code = Na_setFlags(mHandle, KEY_ANNOTFLAG, annotFlags);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
	}	
	
	/**
	 * Set the appearance flags. <br/>
	 * 
	 * @param appearanceFlags
	 *            [in] the flags need to be set in the signature. <br/>
	 * 
	 *         All the valid flags can be found as constants prefixed with APPEARANCE_ in Signature.
	 */	
	public void setAppearanceFlags(long appearanceFlags) throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
				
		// Pass a bitwise OR of APPEARANCE_ constants. For example, APPEARANCE_LABEL |
		// APPEARANCE_DATE = 0x0002 | 0x0008 = 0x000A draws both the label and the date.
		int ret_code = Na_setFlags(mHandle, KEY_APFLAG, appearanceFlags);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
	}	
	
	/**
	 * Set the new bitmap for the signature.
	 * 
	 * @param bitmap
	 *            [in] the new bitmap.
	 */		
	public void setBitmap(Bitmap bitmap) throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if (bitmap == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int ret_code = Na_setBitmap(mHandle, bitmap);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
	}	
		
	/**
	 * Set the new contact info of the signer.
	 * 
	 * @param contactInfo
	 *            [in] the new contact info.
	 */		
	public void setContactInfo(String contactInfo) throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if (contactInfo == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// Leading and trailing whitespace is removed before storing. The dn, filter, signer and
		// text setters do the same; reason, location and sub filter are passed as given.
		int ret_code = Na_setString(mHandle, KEY_CONTACTINFO, contactInfo.trim());
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
	}		
	
	/**
	 * Set signature creation date and time.
	 * 
	 * @param dateTime
	 *            [in] The date and time that the signature took place, in {@link DateTime} format.
	 */		
	public void setCreationDateTime(DateTime dateTime) throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);		
		}
		
		if (dateTime == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int ret_code = Na_setCreationDateTime(mHandle, dateTime);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
	}
	
	/**
	 * Set default contents length of signature.
	 * 
	 * @param length
	 *            [in] The default length of signature contents.
	 */		
	public void setDefaultContentsLength(long length) throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Lengths below 8196 are raised to 8196 and never lowered. For example, 4096 becomes 8196,
		// while 10000 is passed unchanged.
		if (length < 8196) {
			length = 8196;
		}
		
		int ret_code = Na_setDefaultContentsLength(mHandle, length);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
	}		
	
	/**
	 * Set the new distinguished name of the signer.
	 * 
	 * @param dn
	 *            [in] The distinguished name of the signer.
	 */			
	public void setDistinguishedName(String dn) throws PDFException {		
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if (dn == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int ret_code = Na_setString(mHandle, KEY_DN, dn.trim());
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}					
	}

	/**
	 * Set the new filter of the signature dictionary.
	 * 
	 * @param filter
	 *            [in] The filter of the signature dictionary.
	 */		
	public void setFilter(String filter) throws PDFException {
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if (filter == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int ret_code = Na_setString(mHandle, KEY_FILTER, filter.trim());
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}			
	}	

	/**
	 * Set image for the signature appearance stream.
	 * 
	 * @param image
	 *            [in] The image used in the appearance stream of signature appearance.
	 */		
	public void setImage(Image image) throws PDFException
	{
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// An image is rejected when its native handle is zero, not only when the reference is
		// null.
		if (null == image || 0L == image.getHandle()) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int ret_code = Na_setImage(mHandle, image.getHandle());
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}		
	}	
		
	/**
	 * Set the new signer name.
	 * 
	 * @param signer 
	 *            [in] The new signer name.
	 */		
	public void setSigner(String signer) throws PDFException {		
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if (signer == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int ret_code = Na_setString(mHandle, KEY_SIGNER, signer.trim());
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}							
	}
	
	/**
	 * Set the signature keystore info.
	 * 
	 * @param ksInfo 
	 *            [in] The signature {@link KeyStoreInfo}.
	 */		
	public void setKeyStoreInfo(KeyStoreInfo ksInfo) throws PDFException {		
		// Only PKCS12 key stores are accepted, and any other type throws. equals is called on the
		// constant, so a null type is rejected with the same code rather than a
		// NullPointerException.
		if (ksInfo == null || !KeyStoreInfo.TYPE_PKCS12.equals(ksInfo.getType())) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		this.ksInfo = ksInfo;		
	}	
	
	/**
	 * Set the reason for the signing.
	 * 
	 * @param reason
	 *            [in] the new reason for signing.
	 */			
	public void setReason(String reason) throws PDFException {		
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if (reason == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// Unlike the signer, the reason is stored without trimming.
		int ret_code = Na_setString(mHandle, KEY_REASON, reason);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}							
	}	
	
	/**
	 * Set the location of the signed document. 
	 * 
	 * @param location 
	 *            [in] The new location.
	 */			
	public void setLocation(String location) throws PDFException {		
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if (location == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int ret_code = Na_setString(mHandle, KEY_LOCATION, location);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}							
	}	
	
	/**
	 * Set the subfilter of the signature dictionary.
	 * 
	 * @param subFilter 
	 *            [in] The new subfilter.
	 */		
	public void setSubFilter(String subFilter) throws PDFException {		
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		int ret_code = Na_setString(mHandle, KEY_SUBFILTER, subFilter);
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}							
	}	
	
	/**
	 * Set the signature timestamp client.
	 * 
	 * @param tsa
	 *            [in] The signature time stamp client.
	 * 
	 */		
	public void setTSAClient(TSAClient tsa) {		
		// Null is accepted and replaces any client stored earlier.
		this.tsa = tsa;		
	}		
	
	/**
	 * Set the info text of the signature.
	 * 
	 * @param text 
	 *            [in] The new info text.
	 */			
	public void setText(String text) throws PDFException {		
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if (text == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int ret_code = Na_setString(mHandle, KEY_TEXT, text.trim());
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}							
	}	
	
	/**
	 * Sign a document.
	 * 
	 * @param buffer
	 *            [in] The buffer for signature.
	 *            
	 * @return The {@link Progress} object describing the progress.
	 */		
	public Progress startSign(final FileHandler buffer) throws PDFException {
		
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// The buffer must exist and have a nonzero native handle.
		if (null == buffer || 0L == buffer.getHandle()) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long progress_handle = new Long(0);
		
		int ret_code = Na_startSign(mHandle, buffer.getHandle(), progress_handle);
		
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}
		
		// A success code that comes with a zero progress handle is still treated as failure and
		// thrown as -1.
		if (0L == progress_handle.longValue()) {
			throw new PDFException(-1);
		}
		
		//create progress object
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Constructor<Progress> constructor = null;
		Class[] clazz = { long.class };
		
		try {
			// Progress is built through its declared constructor taking a long. setAccessible
			// below lets the call go through whatever that constructor's access level is.
			constructor = (Constructor<Progress>)Progress.class.getDeclaredConstructor(clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (null == constructor) {
			throw new PDFException(-1);
		}
			
		constructor.setAccessible(true);
		
		Progress progress = null; 		
		// newInstance unboxes this Long to match the constructor's long parameter.
		Object[] para =  { progress_handle };
		
		try {
			progress = (Progress)constructor.newInstance(para);
		} catch (Exception e) {
			e.printStackTrace();
			// If construction fails, the error is only printed and null is returned. Callers must
			// check for a null Progress.
			progress = null;
		}
		
		// Access is switched back off once the instance has been created.
		constructor.setAccessible(false);
		
		return progress;
	}
	
	/**
	 * Verify the signature.
	 * 
	 * @return The {@link Progress} object describing the progress.
	 */			
	public Progress startVerify() throws PDFException {
		
		if (0L == mHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Long progress_handle = new Long(0);
		
		int ret_code = Na_startVerify(mHandle, progress_handle);
		
		if (ret_code != 0) {
			throw new PDFException(ret_code);
		}
		
		if (0L == progress_handle.longValue()) {
			throw new PDFException(-1);
		}
		
		//create progress object
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Constructor<Progress> constructor = null;
		Class[] clazz = { long.class };
		
		try {
			// Same reflective construction as in startSign, wrapping the verify progress handle.
			constructor = (Constructor<Progress>)Progress.class.getDeclaredConstructor(clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (null == constructor) {
			throw new PDFException(-1);
		}

		constructor.setAccessible(true);
		
		Progress progress = null; 		
		Object[] para =  { progress_handle };
		
		try {
			progress = (Progress)constructor.newInstance(para);
		} catch (Exception e) {
			e.printStackTrace();
			progress = null;
		}
		
		constructor.setAccessible(false);
		
		return progress;		
	}
	
	
	protected static native int Na_registerDefaultHandler();
	protected static native int Na_registerHandler(String filter, String subFilter, SignatureHandler handler);
	protected native int Na_clear(long handle);
	protected native int Na_draw(long handle, long context, long renderer);
	protected native int Na_getFlags(long handle, String key, Long flag);
	protected native Bitmap Na_getBitmap(long handle, Integer error);
	protected native String Na_getString(long handle, String key, Integer error);	
	protected native int Na_getCreationDateTime(long handle, DateTime date);
	protected native int Na_getPageIndex(long handle, Integer pageIndex);
	protected native int Na_getState(long handle, Integer state);
	protected native boolean Na_isSigned(long handle, Integer error);	
	protected native int Na_initValue(long handle);
	protected native int Na_remove(long handle);
	protected native int Na_resetAppearance(long handle);
	protected native int Na_setFlags(long handle, String key, long flags);
	protected native int Na_setBitmap(long handle, Bitmap bmp);
	protected native int Na_setDefaultContentsLength(long handle, long length);
	protected native int Na_setString(long handle, String key, String value);	
	protected native int Na_setCreationDateTime(long handle, DateTime date);
	protected native int Na_setImage(long handle, long image);
	protected native int Na_startSign(long handle, long buffer, Long progress);
	protected native int Na_startVerify(long handle, Long progress);
	
	public static class KeyStoreInfo {
		/**
		 * This is the only key store type that setKeyStoreInfo accepts.
		 */
		public static final String TYPE_PKCS12 = "PKCS12";	
		
		private String type = null;
		private String path = null; // a string representing the key store file absolute path.
		private byte[] password = null; // a byte array representing the key store file password.		

		/**
		 * The password array is stored by reference. Later changes the caller makes to that array
		 * are seen here.
		 */
		public KeyStoreInfo(String keystoreType, String keystorePath, byte[] keystorePassword) {
			this.type = keystoreType;
			this.path = keystorePath;
			this.password = keystorePassword;
		}
		
		/**
		 * Get the key store password.
		 * 
		 * @return a byte array representing the key store file password.
		 */
		public byte[] getPassword() {
			return password;
		}		
		
		/**
		 * Get the key store absolute path.
		 * 
		 * @return a string representing the key store file absolute path.
		 */
		public String getPath() {
			return path;
		}
		
		public String getType() {
			return type;
		}
		
		/**
		 * Set the key store password.
		 * 
		 * @param password
		 *            [in] a byte array representing the key store file password.
		 */
		public void setPassword(byte[] password) {
			this.password = password;
		}	
		
		
		/**
		 * Set the key store absolute path.
		 * 
		 * @param path
		 *            [in] a string representing the key store file absolute path.
		 */
		public void setPath(String path) {
			this.path = path;
		}
		
		public void setType(String type) {
			this.type = type;
		}			
	}	
}
