/*
 * Wraps a native PDF document handle behind a Java API for opening, creating and saving documents,
 * and for working with their pages, forms, actions, layers, encryption, print settings and wrapper
 * data. The static factories `create` and `open` get a handle from a `Na_` native call and build
 * the instance. Instance methods first check that `documentHandle` is nonzero, then validate their
 * arguments. They call a native method that passes results back through boxed `Long`, `Integer` or
 * `Boolean` objects, and they turn any nonzero status into a `PDFException`; many of them treat
 * status -14 as a non-failure that yields null, false or a default. The instance caches one
 * `PDFPage` per native page handle and at most one `PDFForm`. Reflection reaches non-public
 * members of `FileHandler`, `PDFForm`, `LayerContext`, `LayerNode`, `PDFAction`,
 * `EncryptionParams` and `Signature`.
 */
package com.zaltero.gsdk.pdf;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.action.PDFAction;
import com.zaltero.gsdk.pdf.form.PDFForm;
import com.zaltero.gsdk.pdf.layer.LayerContext;
import com.zaltero.gsdk.pdf.layer.LayerNode;
import com.zaltero.gsdk.pdf.security.CertificateHandler;
import com.zaltero.gsdk.pdf.security.EncryptionParams;
import com.zaltero.gsdk.pdf.security.ZalteroDRMEncryptionParams;
import com.zaltero.gsdk.pdf.security.ZalteroDRMHandler;
import com.zaltero.gsdk.pdf.security.SecurityHandler;
import com.zaltero.gsdk.pdf.signature.Signature;
import com.zaltero.gsdk.utils.FileHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PDFDocument {
	/**
	 * Native document handle. Zero means there is no open document: `close` sets it back to zero,
	 * after which almost every instance method throws `ERRCODE_HANDLER`.
	 */
	private long documentHandle = 0L;
	/**
	 * Cached form shared by `createForm` and `loadForm`, so both return the same object until
	 * `releaseForm` sets this back to null.
	 */
	private PDFForm mForm = null;
	/**
	 * One-shot flag that `createPage` sets and the next new cache entry in `getPDFPageFromHandle`
	 * consumes, marking only that page as newly created.
	 */
	private boolean isPageNewCreated = false;
	/**
	 * Page cache keyed by native page handle, so that repeated lookups of the same page yield the
	 * same `PDFPage`; every access to it is synchronized on the map itself.
	 */
	protected HashMap<Long, Object >mPages = null;
	
	/** No password. */
    public final static int PASSWORDTYPE_NOPASSWORD = 0;
    /** User password. */
    public final static int PASSWORDTYPE_USERPASSWORD = 1;
    /** Owner password. */
    public final static int PASSWORDTYPE_OWNERPASSWORD = 2;
    /** Invalid password. */
    public final static int PASSWORDTYPE_INVALID = -1;
    
	/** Save the incremental PDF file based on origin PDF file. */
    public final static int SAVEFLAG_INCREMENTAL = 1;
    /** Save the PDF file without origin PDF file, Despite using the content of origin PDF file. */
    public final static int SAVEFLAG_NOORIGINAL = 2;
    /** Save PDF as a new file and remove security handler settings. */
    public final static int SAVEFLAG_REMOVESECURITY = 4;
    /** Save the PDF file with object-stream format. */
    public final static int SAVEFLAG_OBJECTSTREAM = 8;
    /** Save PDF file with linearized. */
    public final static int SAVEFLAG_LINEARIZED = 64;
    
	/** No encryption. */
	public static final int ENCRYPTTYPE_NOENCRYPT = 0;
	/** Password security. */
	public static final int ENCRYPTTYPE_PASSWORD = 1;
	/** Certificate security. */
	public static final int ENCRYPTTYPE_CERTIFICATE = 2;
	/** ZalteroDRM security. */
	public static final int ENCRYPTTYPE_FOXITDRM = 3;
	/** Custom security. */
	public static final int ENCRYPTTYPE_CUSTOM = 4;
	/** RMS security. */
	public static final int ENCRYPTTYPE_RMS = 5;
	
	/** Allow printing the document. User ability. */
    public final static int PERMISSION_PRINT = 4;
    /** Allow modifying the document. User ability. */
    public final static int PERMISSION_MODIFY = 8;
    /** Allow extracting content from the document. User ability. */
    public final static int PERMISSION_EXTRACT = 16;
    /** Allow adding or modifying text annotations. User ability. */
    public final static int PERMISSION_ANNOTFORM = 32;
    /** Allow filling in already-existing form fields. User ability. */
    public final static int PERMISSION_FILLFORM = 256;
    /** Allow extracting document content for access of an accessibility tool. User ability. */
    public final static int PERMISSION_EXTRACTACCESS = 512;
    /** Allow inserting, deleting, or rotating pages as well as creating bookmarks and thumbnail images. User ability. */
    public final static int PERMISSION_ASSEMBLE = 1024;
    /** Allow printing the document high level. User ability. */
    public final static int PERMISSION_PRINT_HIGH = 2048;
    
    /** Load without stream caches. */
    public final static int LOADFLAG_NOSTREAMCACHES = 1;
	
	/**
	 * Display mode values as returned by `getDisplayMode`; the mode starts at 0 there before the
	 * native call fills it.
	 */
	public final static int DISPLAYMODE_USENONE = 0;
	public final static int DISPLAYMODE_USEOUTLINES = 1;
	public final static int DISPLAYMODE_USETHUMBS = 2;
	public final static int DISPLAYMODE_FULLSCREEN = 3;
	public final static int DISPLAYMODE_USEOC = 4;
	public final static int DISPLAYMODE_USEATTACHMENTS = 5;
	
	/**
	 * Document trigger values 0 to 5; `countActions`, `getAction`, `insertAction`, `setAction`,
	 * `removeAction` and `removeAllActions` reject a trigger outside exactly this range.
	 */
	public final static int TRIGGER_DOC_DO = 0;
	public final static int TRIGGER_DOC_WC = 1;
	public final static int TRIGGER_DOC_WS = 2;
	public final static int TRIGGER_DOC_DS = 3;
	public final static int TRIGGER_DOC_WP = 4;
	public final static int TRIGGER_DOC_DP = 5;
	
	/**
	 * ReadingDirection: Left to right.
	 */
	public final static int READDIRECT_L2R = 0;
	/**
	 * ReadingDirection: Right to left.
	 */
	public final static int READDIRECT_R2L = 1;
	
	/**
	 * Plain holder for wrapper metadata, filled in place by `Na_getWrapperData` and passed as-is
	 * to the two wrapper save methods.
	 */
	public static class PDFWrapperData {
		/**
		 * Starts with version 0 and all strings null, so any field the native fill leaves
		 * untouched keeps these values.
		 */
		public PDFWrapperData(){
			version = 0;
			type = null;
			appID = null;
			uri = null;
			description = null;
		}
		/** Version number */
		public int version;
		/** Type name */
		public String type;
		/** Application ID  */
		public String appID;
		/** URI information */
		public String uri;
		/** Description information */
		public String description;
	}
	
	/**
	 * Only reachable from the factories and subclasses; the handle is taken as given, and the page
	 * cache starts empty for each document.
	 */
	protected PDFDocument(long handle) {
		this.documentHandle = handle;
		mPages = new HashMap<Long, Object>();
	}
	
	/**
	 * Creates a new, empty native document; a nonzero status is thrown before any Java object is
	 * built.
	 */
	public static PDFDocument create() throws PDFException {
		// A boxed `Long` is passed so the native call can store the new handle in it; it is
		// unboxed when passed to the constructor.
		Long handle = new Long(0);
		int error_code = Na_create(handle);
		if (error_code != 0) throw new PDFException(error_code);
        return new PDFDocument(handle);
    }
	
	/**
	 * Resets cached state: each cached page is emptied, pages created through `createPage` are
	 * dropped from the cache with their flag cleared, and the form, if any, is emptied through its
	 * non-public `empty` method.
	 */
	private void empty(){
		synchronized (mPages) {
			if(mPages != null && !mPages.isEmpty())
			{
				// Removal goes through the iterator so that entries can be dropped while the key
				// set is being walked, which a direct `mPages.remove` here would not allow.
				Iterator<Long> iterator = mPages.keySet().iterator();
				while( iterator.hasNext() )
				{
					PDFPage page = (PDFPage)mPages.get(iterator.next());
					page.empty();
					// Only pages marked new leave the cache; pages fetched with `getPage` stay
					// cached after being emptied.
					if( page.isNewCreated ){
						page.isNewCreated = false;
						iterator.remove();
					}
				}
			}
		}
		if ( mForm != null ) {
			try {
				// `PDFForm.empty` is not public, so it is looked up and made accessible for this
				// one call; any reflection failure is printed and the form is left as it was.
				Method method = PDFForm.class.getDeclaredMethod("empty");
				method.setAccessible(true);
				try {

					method.invoke(mForm);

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

		}
	}
	
	/**
	 * Returns the cached page for this native handle, or builds and caches a new one. The index is
	 * used only when a new `PDFPage` is built, so a cached page keeps the index it was created
	 * with.
	 */
	private PDFPage getPDFPageFromHandle(int pageIndex, Long pageHandle){
		synchronized (mPages) {
			PDFPage page = (PDFPage)mPages.get(pageHandle);
			if(null != page)
			{
				return page;
			}
			else 
			{
				page = new PDFPage( this, pageHandle, pageIndex );
				// Consumes the flag set by `createPage`: the page built here is marked new and the
				// flag is cleared, so later lookups do not inherit it.
				if( isPageNewCreated ){
					page.isNewCreated = true;
					isPageNewCreated = false;
				}
				mPages.put( pageHandle, page );
				return page;
			}
		}
	}
	
	/**
	 * Opens a document from a file handler; password bytes go to native unchanged. A null handler,
	 * a zero handler handle, or a file mode of 2 is rejected as `ERRCODE_PARAM` before native code
	 * runs.
	 */
	public static PDFDocument open(FileHandler fileHandler, byte[] password) throws PDFException {
		
		if (null == fileHandler || 0 == fileHandler.getHandle())
        {
			throw new PDFException(PDFException.ERRCODE_PARAM);
        }
		
		// get fileHandler's mode; it stays 2 (rejected) if it can't be read
		int readFlag = 2;
		try {
			// `getFileMode` is a non-public method of `FileHandler`, called through reflection;
			// failures are printed and leave `readFlag` at its starting value.
			Method fileHandlerMethod = FileHandler.class
					.getDeclaredMethod("getFileMode");
			fileHandlerMethod.setAccessible(true);
			try {

				readFlag = (Integer) fileHandlerMethod.invoke(fileHandler);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			fileHandlerMethod.setAccessible(false);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		if (readFlag == 2) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		Long handle = new Long(0);
		// The native call stores the new document handle in the boxed `Long`, which becomes the
		// handle of the returned instance.
		int error_code = Na_open(fileHandler.getHandle(), password, handle);
		if (error_code != 0) throw new PDFException(error_code);
		return new PDFDocument(handle);
	}
	
	/**
	 * Same steps as the two-argument `open`, with a load flag that must be 0 or 1; for example, a
	 * flag of 2 throws `ERRCODE_PARAM` before the file mode is read. The value 1 equals
	 * `LOADFLAG_NOSTREAMCACHES`.
	 */
	public static PDFDocument open(FileHandler fileHandler, byte[] password, int flag) throws PDFException {
		
		if (null == fileHandler || 0 == fileHandler.getHandle() || flag < 0 || flag > 1)
        {
			throw new PDFException(PDFException.ERRCODE_PARAM);
        }
		
		// get fileHandler's mode; it stays 2 (rejected) if it can't be read
		int readFlag = 2;
		try {
			Method fileHandlerMethod = FileHandler.class
					.getDeclaredMethod("getFileMode");
			fileHandlerMethod.setAccessible(true);
			try {

				readFlag = (Integer) fileHandlerMethod.invoke(fileHandler);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			fileHandlerMethod.setAccessible(false);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		if (2 == readFlag) 
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long handle = new Long(0);
		int error_code = Na_openWithFlag(fileHandler.getHandle(), password, flag, handle);
		if (error_code != 0) throw new PDFException(error_code);
		return new PDFDocument(handle);	
	}
	
	public static void registerSecurityHandler(String name, SecurityHandler securityHandler) throws PDFException {
		// Blank names are rejected as well as null: for "  " the trimmed length is 0.
		if ((name == null) || (name.trim().length() == 0) || (securityHandler == null)) throw new PDFException(PDFException.ERRCODE_PARAM);
		int error_code = Na_registerSecurityHandler(name, securityHandler);
		if (error_code != 0) throw new PDFException(error_code);

	}
	
	/**
	 * Drops the page from the cache by its current native handle. A null page is ignored, and a
	 * handle that is not in the map leaves the map unchanged.
	 */
	private void removePageFromHash(PDFPage curPage){
		synchronized (mPages) {
			if(null != curPage )
				mPages.remove(curPage.getHandle());
		}
	}
	
	/**
	 * Set the certificate handler, which handles certificate related security actions.
	 *  
	 * @param	handler	The certificate handler to be set, must not be null.
	 * 
	 * @throws PDFException
	 */
	public static void setCertificateHandler(CertificateHandler handler) throws PDFException {
        // Checked on the Java side so the native registration never receives null.
        if(handler == null){
        	throw new PDFException(PDFException.ERRCODE_PARAM);
        }
		int error_code = Na_setCertificateHandler(handler);
		if (0 != error_code) throw new PDFException(error_code);
    }
	
	/**
	 * Set Zaltero DRM handler. The ZalteroDRM handler is to handle the ZalteroDRM related security action.
	 *  
	 * @param handler A Zaltero DRM handler to be set, must not be null.
	 * @throws PDFException
	 */
	public static void setZalteroDRMHandler(ZalteroDRMHandler handler) throws PDFException {		
		// Rejected before the native call, so no handler is registered when null is passed.
		if ( handler == null )
			throw new PDFException(PDFException.ERRCODE_PARAM);
		int error_code = Na_setZalteroDRMHandler(handler);
		if (0 != error_code) 
			throw new PDFException(error_code);
    }
	
	/**
	 * Import pages from one PDF document into another PDF document. 
	 * 
	 * @param srcDoc       				Source PDF document. 
	 * @param nSrcStartPage				The start page index. Zero-based. 
	 * @param dstDoc       				Destination PDF document. 
	 * @param pageRange           		Page ranges for import, given in pairs, or null. 
	 * @param layerTree					Layer tree to import with, or null.
	 * @return An {@link Progress} object, or null if nSrcStartPage is negative or there is nothing to import.
	 * @throws PDFException
	 */
	public static Progress startImportPages(PDFDocument srcDoc, int nSrcStartPage, PDFDocument dstDoc, int[] pageRange, String layerTree) throws PDFException 
    {

		// `pageRange` may be null; otherwise it must hold whole pairs. For example, lengths 2 and
		// 4 pass, while lengths 0, 1 and 3 throw `ERRCODE_PARAM`.
		if ( srcDoc == null || dstDoc == null || 0 == srcDoc.getHandle() || 0 == dstDoc.getHandle() || pageRange != null && (pageRange.length < 2 || pageRange.length % 2 != 0))
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
	
		// A negative start page is not an error here: it returns null without calling native code.
		if ( nSrcStartPage < 0 )
		{
			return null;
		}
		
		Long pHandle = new Long(0);
		int error_code = 0;
		// The layer-aware native variant is chosen only when a layer tree string is given;
		// otherwise the plain import is used.
		if ( layerTree == null ) 
		{
			error_code = Na_startImportPages(srcDoc.getHandle(), nSrcStartPage, dstDoc.getHandle(), pageRange, pHandle);
		}
		else
		{
			error_code = Na_startImportPagesWithLayers(srcDoc.getHandle(), nSrcStartPage, dstDoc.getHandle(), layerTree, pageRange, pHandle);
		}
		
		// Status -14 is allowed through and turned into a null result below; every other nonzero
		// status is thrown.
		if (0 != error_code && -14 != error_code) throw new PDFException(error_code);
		
		if ( error_code == -14 )
		{
			return null;
		}
		
		// The boxed handle filled by the native start call becomes the handle of the returned
		// `Progress`.
		return new Progress(pHandle);		
    }

	/**
	 * Unregister a security handler or an external security handler.
	 * 
	 * @param	securityName	The name of the security handler to unregister.
	 * 
	 * @throws PDFException
	 */
	public static void unregisterSecurityHandler(String securityName) throws PDFException {
		// Only null is rejected here; unlike `registerSecurityHandler`, a blank name is passed on
		// to native code.
		if (securityName == null) throw new PDFException(PDFException.ERRCODE_PARAM);
		int error_code = Na_unregisterSecurityHandler(securityName);
		if (error_code != 0) throw new PDFException(error_code);
	}
	
	/**
	 * The handle is cleared only after a successful native close. A failed close leaves it set,
	 * and a second close throws `ERRCODE_HANDLER`; cached pages and the form are not touched.
	 */
	public void close() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		int error_code = Na_close(documentHandle);
		if (error_code != 0) throw new PDFException(error_code);
		documentHandle = 0;
	}

	/**
	 * Native close comes first; only when it succeeds is the page dropped from the cache and its
	 * handle set to 0, so a failed close leaves the page cached and usable.
	 */
	public void closePage(PDFPage page) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (page == null || page.getHandle() == 0) throw new PDFException(PDFException.ERRCODE_PARAM);
		int error_code = Na_closePage(page.getHandle());
		if (error_code != 0) throw new PDFException(error_code);
		removePageFromHash(page);
		page.setHandle(0);
	}

	public int countActions(int documentTextActionsType) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// Trigger must be one of the `TRIGGER_DOC_*` values, 0 to 5.
		if (documentTextActionsType < 0 || documentTextActionsType > 5) throw new PDFException(PDFException.ERRCODE_PARAM);
		Integer count = new Integer(0);
		int error_code = Na_countActions(documentHandle, documentTextActionsType, count);
		if (error_code != 0) throw new PDFException(error_code);
		// The count is whatever the boxed `Integer` holds after the native call, unboxed on
		// return.
		return count;
	}

	public int countPages() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// Starts at 0 and is filled by the native call; any nonzero status is thrown, so no count
		// is returned on failure.
		Integer pageCount = new Integer(0);
		int error_code = Na_countPages(documentHandle, pageCount);
		if (error_code != 0) throw new PDFException(error_code);
        return pageCount;
	}
	
	public int countSignatures() throws PDFException
	{
		if( 0 == documentHandle )
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Integer nCount = new Integer(0);
		// No -14 tolerance here: every nonzero status, including -14, is thrown.
		int error_code = Na_countSignatures(documentHandle, nCount);
		if (error_code != 0) throw new PDFException(error_code);
        return nCount;
	}
	
	public PDFBookmarkIterator createBookmarkIterator() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);		
		Long bookmarkIterator = new Long(0);
		int error_code = Na_createBookmarkIterator(documentHandle, bookmarkIterator);
		if (error_code != 0) throw new PDFException(error_code);		
		// The iterator is given this document together with the native iterator handle stored in
		// `bookmarkIterator`.
		return new PDFBookmarkIterator(this, bookmarkIterator);
	}
	
	/**
	 * Create a AcroForm object that represents an AcroForm for the document. 
	 * 
	 * @return an AcroForm object.
	 * @throws PDFException.
	 */
	public PDFForm createForm() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// An already loaded or created form is returned as-is, so a second call never creates
		// another native form.
		if ( mForm != null ) return mForm;
		Long formHandle = new Long(0);
		int error_code = Na_createForm(documentHandle, formHandle);
		if (error_code != 0) throw new PDFException(error_code);
		try {
			// `getForm` is a non-public factory on `PDFForm`, taking this document and the native
			// form handle. If the reflective call fails, the exception is printed and `mForm`,
			// still null, is returned.
			Method method = PDFForm.class.getDeclaredMethod("getForm",
					new Class[] { PDFDocument.class, long.class });
			method.setAccessible(true);
			try {

				mForm = (PDFForm) method.invoke(PDFForm.class, this,
						formHandle);

			} catch(Exception e){
				e.printStackTrace();
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
		return mForm;
	}

	/**
	 * Create a new layer context for layers related operations. 
	 * 
	 * @param	pageViewType	Indicates which page view to be used when creating the context, from 0 to 3.
	 * @return A newly allocated {@link LayerContext} object.
     * @throws PDFException
	 */
	public LayerContext createLayerContext(int pageViewType) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// `pageViewType` is limited to 0 to 3; for example, 4 throws `ERRCODE_PARAM` before any
		// native call.
		if (pageViewType < 0 || pageViewType > 3) throw new PDFException(PDFException.ERRCODE_PARAM);
		Long layerContext = new Long(0);
		int error_code = Na_createLayerContext(documentHandle, pageViewType, layerContext);
		if (error_code != 0) throw new PDFException(error_code);
		LayerContext linstance = null;
        // `LayerContext` is built through its non-public (long, `PDFDocument`) constructor.
        // Reflection failures are printed and the method then returns null, even though the native
        // context was created.
        Class<?>[] parameterTypes = { long.class, PDFDocument.class };
        try {
            Constructor<LayerContext> constructor = LayerContext.class
                    .getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);

            Object[] initargs = { layerContext, this };

            try {

                linstance = constructor.newInstance(initargs);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            constructor.setAccessible(false);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return linstance;
	}
	
	/**
	 * Creates a native page at `pageIndex`, then wraps it through the cache with the new-page flag
	 * set, so the wrapper is marked as newly created.
	 */
	public PDFPage createPage(int pageIndex) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		Long pageHandle = new Long(0);
		int error_code = Na_createPage(documentHandle, pageIndex, pageHandle);
		if (error_code != 0) throw new PDFException(error_code);
		// Set only after native success, so a failed create cannot leave the flag pending for a
		// later `getPage`.
		isPageNewCreated = true;
		return getPDFPageFromHandle(pageIndex,pageHandle);
	}
	
	/**
	 * Removes the page from the cache by its handle, then asks native code to delete it. The Java
	 * `PDFPage` keeps its handle value.
	 */
	public void deletePage(PDFPage page) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (page == null || page.getHandle() == 0) throw new PDFException(PDFException.ERRCODE_PARAM);
		removePageFromHash(page);
		
		int error_code = Na_deletePage(page.getHandle());		
		if (error_code != 0) throw new PDFException(error_code);
	}

	/**
	 * Executes a JavaScript document action which has been embedded within the document.<br>
	 * 
	 * @param	documentTextScriptType	One of the <i>DocumentTextJsScriptType</i> values defined in the table below:<br>
	 * <ul>
	 *      <li> e_DocumentOpen - Execute the document open JS action.</li>
	 * 		<li> e_WillClose - Execute the will close document JS action.</li>
	 * 		<li> e_WillSave - Execute the will save document JS action.</li>
	 * 		<li> e_DidSave - Execute the did save document JS action.</li>
	 * 		<li> e_WillPrint - Execute the will print document JS action.</li>
	 * 		<li> e_DidPrint - Execute the did print document JS action.</li>
	 * </ul>
	 *  
	 * @return False if the specified trigger type does not exist.
	 * @throws PDFException
	 */	
	public boolean doJavaScriptAction(int documentTextScriptType) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// Trigger must be 0 to 5, matching the six script types listed above.
		if (documentTextScriptType < 0 || documentTextScriptType > 5) throw new PDFException(PDFException.ERRCODE_PARAM);
		int error_code = Na_doJavaScriptAction(documentHandle, documentTextScriptType);
		
		if (error_code != 0 && error_code != -14) throw new PDFException(error_code);
		
		// Status -14 maps to false and 0 maps to true; any other status has already been thrown.
		return (error_code == -14 ? false : true); 
	}

	/**
	 * Returns the root layer node, or null when native code reports -14.
	 */
	public LayerNode enumLayers() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		Long handle = new Long(0);
		int error_code = Na_enumLayers(documentHandle, handle);
		if (error_code == -14) {
			return null;
		}
		if ( error_code != 0 && error_code != -14 ){
		    throw new PDFException(error_code);
		}
		LayerNode linstance = null;
		// `LayerNode` is built through a non-public (long, boolean) constructor with true as the
		// flag. Reflection failures are printed and the method returns null.
		Class<?>[] parameterTypes = { long.class, boolean.class};

		try {
			Constructor<LayerNode> constructor = LayerNode.class
					.getDeclaredConstructor(parameterTypes);
			constructor.setAccessible(true);

			Object[] initargs = { handle, true };

			try {

				linstance = constructor.newInstance(initargs);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			constructor.setAccessible(false);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return linstance;
	}
	
	public void exportAnnotsToFDF(String fieldPrefix, FileHandler outFDFFileHander) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// The prefix must be non-blank; for example, an all-space prefix throws `ERRCODE_PARAM`.
		if (fieldPrefix == null || fieldPrefix.trim().length() == 0) throw new PDFException(PDFException.ERRCODE_PARAM);
		if (outFDFFileHander == null || outFDFFileHander.getHandle() == 0) throw new PDFException(PDFException.ERRCODE_PARAM);
		
		// An output handler whose file mode is 1 is refused with -1; the same check guards the
		// save and wrapper-save methods.
		if (getFileMode(outFDFFileHander) == 1) throw new PDFException(-1);
		
		int error_code = Na_exportAnnotsToFDF(documentHandle, fieldPrefix, outFDFFileHander.getHandle());
		if (error_code != 0) throw new PDFException(error_code);
	}

	public PDFAction getAction(int documentTextActionsType, int index) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (documentTextActionsType < 0 || documentTextActionsType > 5) throw new PDFException(PDFException.ERRCODE_PARAM);
		// A negative index returns null without a native call, and a -14 status also returns null,
		// so null covers both an out-of-range and a missing action.
		if ( index < 0 )
			return null;
		PDFAction action = null;
		Long actionHandle = new Long(0);
		int error_code = Na_getAction(documentHandle, documentTextActionsType, index, actionHandle);
		if (error_code != 0 && error_code != -14) throw new PDFException(error_code);
		
		if (error_code == -14) return null;
		
		
		try {
			// `PDFAction.getAction` is a non-public static factory, so it is invoked with a null
			// receiver; if reflection fails, null is returned.
			Method method = PDFAction.class.getDeclaredMethod("getAction",
					new Class[] { long.class });
			method.setAccessible(true);
			try {

				action = (PDFAction) method
						.invoke(null, actionHandle);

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
	 * Gets the type of the specified area.
	 * 
	 * @param	areaName		Name of area
	 * 
	 * @return The area type.
	 * @throws PDFException
	 */
	public int getAreaType(String areaName) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// The area name must be non-blank before native code is asked for its type.
		if (areaName == null || areaName.trim().length() == 0) throw new PDFException(PDFException.ERRCODE_PARAM);
		Integer type = new Integer(-1);
		int error_code = Na_getAreaType(documentHandle, areaName, type);
		// On -14 no exception is raised, and the method returns whatever the boxed type then
		// holds; it starts at -1.
		if (error_code != -14 && error_code != 0) throw new PDFException(error_code);
	
        return type;
	}

	public int getDisplayMode() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// Starts at `DISPLAYMODE_USENONE`, and the native call fills in the actual mode.
		Integer mode = new Integer(DISPLAYMODE_USENONE);
		int error_code = Na_getDisplayMode(documentHandle, mode);
		if (error_code != 0) throw new PDFException(error_code);
		return mode;
	}
	
	public String getEncryptionFilter() throws PDFException
    {
		if (0 == documentHandle)  throw new PDFException(PDFException.ERRCODE_HANDLER);
		Integer nError = new Integer(0);
            
        // String getters report their status through the boxed `Integer` rather than a return
        // code; -14 is tolerated and the string is returned as native code gave it.
        String ret = Na_getEncryptionFilter(documentHandle, nError);
        if (nError != 0 && nError != -14) throw new PDFException(nError);
        
        return ret;
    }

	public String getEncryptionParam(String key) throws PDFException
    {    
        if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
        // A key that trims to an empty string throws `ERRCODE_PARAM`.
        if(key == null ||  key.trim().length() < 1) throw new PDFException(PDFException.ERRCODE_PARAM);
        Integer nError = new Integer(0);
        
        String ret = Na_getEncryptionParam(documentHandle, key, nError);
        if (nError != 0 && nError != -14) throw new PDFException(nError);
        
        return ret;
    }
	
	/**
     * Get encryption params.
     * 
     *  Protection type is determined by the return value of {@link #getEncryptionType()}. 
     *  
     * @return The encryption params of the document, or null if the document is not encrypted.
     * @throws PDFException If failed, throw it, the exception type.
     */
    public EncryptionParams getEncryptionParams() throws PDFException
    {
    	if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
        
        // The type is queried first, so an unencrypted document returns null without any
        // reflection.
        Integer nType = new Integer(ENCRYPTTYPE_NOENCRYPT);
        int nError = Na_getEncryptionType(documentHandle, nType);
        if (nError != 0) throw new PDFException(nError);
                
        if (nType == ENCRYPTTYPE_NOENCRYPT) return null;
        
        // create
        try
        {
            // `EncryptionParams.create` is a non-public static factory taking this document and
            // the encryption type. Any reflective failure is printed and falls through to the -1
            // exception below, so this method never returns null for an encrypted document.
            Method method = EncryptionParams.class.getDeclaredMethod("create", 
                    new Class[]{PDFDocument.class, int.class});
            
            method.setAccessible(true);
            
            EncryptionParams params = (EncryptionParams) method.invoke(null, this, nType);
            
            method.setAccessible(false);
            
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        throw new PDFException(-1);
    }
	
	public String getEncryptionSubFilter() throws PDFException
    {
        if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
        Integer nError = new Integer(0);
          
        // Same status handling as `getEncryptionFilter`: -14 is tolerated, and any other nonzero
        // status is thrown.
        String ret = Na_getEncryptionSubFilter(documentHandle, nError);
        if (nError != 0 && nError != -14) throw new PDFException(nError);
        
        return ret;
    }
	
	/**
     * Get document current encryption type, it describes how the PDF document is protected.
     * 
     * @return The type value returned shall be one of the kind of <code>ENCRYPTTYPE_XXX</code> constant.
     * @throws PDFException If failed, throw the exception type.
     */
    public int getEncryptionType() throws PDFException
    {
    	if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
        Integer nType = new Integer(ENCRYPTTYPE_NOENCRYPT);
        // The result is one of the `ENCRYPTTYPE_*` values as filled in by native code; it starts
        // as `ENCRYPTTYPE_NOENCRYPT`.
        int nError = Na_getEncryptionType(documentHandle, nType);
        if (nError != 0) throw new PDFException(nError);
        return nType;
    }
	
	/**
	 * Reads a handler's file mode through the non-public `FileHandler.getFileMode`. On any
	 * reflection failure it returns -1, not the 2 used by `open`. A -1 result fails
	 * `importAnnotsFromFDF`'s check for exactly 1, but passes the checks that reject 1 or 2.
	 */
	protected int getFileMode(FileHandler fileHandle) {
		int readFlag = -1;
		// get fileHandler's mode
		try {
			Method fileHandlerMethod = FileHandler.class
					.getDeclaredMethod("getFileMode");
			fileHandlerMethod.setAccessible(true);
			try {
				readFlag = (Integer) fileHandlerMethod.invoke(fileHandle);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			fileHandlerMethod.setAccessible(false);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return readFlag;
	}
	
	public int getFileVersion() throws PDFException{
		if(documentHandle==0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		Integer version = new Integer(0);
		// The version is filled by native code; on a nonzero status no version is returned.
		int error_code = Na_getFileVersion(documentHandle,version);
		if(error_code !=0 ) throw new PDFException(error_code);
		return version;
	}

	/**
	 * The one accessor that does not check the handle: it returns 0 once the document is closed or
	 * was never opened.
	 */
	public long getHandle() {
		return this.documentHandle;
	}

	public PDFMetadata getMetadata() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// `PDFMetadata` receives this document directly; only the handle check runs here.
		return new PDFMetadata(this);
	}
	
	public int getNonFullScreenPageMode() throws PDFException
    {
        if (0 == documentHandle)  throw new PDFException(PDFException.ERRCODE_HANDLER);        
        // Starts at -1, so -1 shows up only if native code reports success without writing a mode.
        Integer mode = new Integer(-1);
        int error_code = Na_getNonFullScreenPageMode(documentHandle, mode);
        if ( error_code != 0 ) throw new PDFException(error_code);
        return mode;    
    }
	
	/**
	 * Returns null for a negative index or a -14 status. Otherwise it returns the cached wrapper
	 * for the returned handle, so repeated calls that get the same native handle yield the same
	 * `PDFPage`.
	 */
	public PDFPage getPage(int index) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if ( index < 0 ){
		    return null;
		}
		Long pageHandle = new Long(0);
		
		int error_code = Na_getPage(documentHandle, index, pageHandle);
		if (error_code != 0 && error_code != -14) throw new PDFException(error_code);
		
		if (error_code == -14)
			return null;
		
		return getPDFPageFromHandle(index,pageHandle);
	}

	public int getPasswordType() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// The result is meant to be compared with the `PASSWORDTYPE_*` constants; it starts as
		// `PASSWORDTYPE_NOPASSWORD`.
		Integer type = new Integer(PASSWORDTYPE_NOPASSWORD);
		int error_code = Na_getPasswordType(documentHandle, type);
		if (error_code != 0) throw new PDFException(error_code);
		
		return type;
	}
	
	public int getPrintCopies() throws PDFException
    {
        if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
        // Copies start at 0 and are filled by native code; every nonzero status is thrown.
        Integer copies = new Integer(0);
        int error_code = Na_getPrintCopies(documentHandle, copies);
        if ( error_code != 0 ) throw new PDFException(error_code);
        return copies;	      
    }
		
	public int[] getPrintRanges() throws PDFException
    {
    	if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
        Integer nRangeCount = new Integer(0);
             
        // The array comes back as the native return value, and the boxed `Integer` is then checked
        // as a status: any value other than 0 or -14 is thrown.
        int[] ret = Na_getPrintRanges(documentHandle, nRangeCount);
        if (nRangeCount != 0 && nRangeCount != -14) throw new PDFException(nRangeCount);            
        return ret;
    }
	
	/**
	 * Get scale page to print information.
	 *
	 * @return Print scaling option.
	 * @throws PDFException.
	 */
	public String getPrintScale() throws PDFException
    {
        if (0 == documentHandle)  throw new PDFException(PDFException.ERRCODE_HANDLER);
        Integer nError = new Integer(0);
        
        // Unlike the other string getters, any nonzero status here, including -14, is thrown.
        String ret = Na_getPrintScale(documentHandle, nError);
        if (nError != 0) throw new PDFException(nError);
     
        return ret;
    }
	
	/**
     * Get reading direction information.
     * 
     * @return the set value of the reading direction, the result is {@link #READDIRECT_L2R} or {@link #READDIRECT_R2L}.
     * @throws PDFException If failed, throw it, the exception type.
     */
    public int getReadingDirection() throws PDFException
    {
    	if (0 == documentHandle) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Starts as `READDIRECT_L2R`; native code stores `READDIRECT_L2R` or `READDIRECT_R2L` into
		// it.
		Integer direction = new Integer(READDIRECT_L2R);
		int error_code = Na_getReadingDirection(documentHandle, direction);
		if (error_code != 0) {
			throw new PDFException(error_code);
		}
		return direction;
    }
	
	/**
     * Gets the signature with the specified index from the document.
     * 
     * @param	index           The index of the signature, zero-based.
     * @return The specified Signature, or null if it is not found.
     * @throws PDFException.
     */
    public Signature getSignature(int index) throws PDFException
    {
        if( 0 == documentHandle )
        {
            throw new PDFException(PDFException.ERRCODE_HANDLER);
        }
        
        // A negative index or a -14 status returns null; a zero handle after a successful native
        // call is thrown as -1.
        if( index < 0 )
        {
            return null;
        }
        
        Long signHandle = new Long(0);        
        int error_code = Na_getSignature(documentHandle, index, signHandle);
        if( error_code != 0 )
        {
            if( -14 == error_code )
            {
                return null;
            }
            
            throw new PDFException(error_code);
        }
        
        if( 0 == signHandle )
        {
            throw new PDFException(-1);
        }
        
        // `Signature` is built through its non-public (`PDFDocument`, long) constructor; any
        // reflection failure is printed and the method returns null.
        Class<?>[] argumentClasses = { PDFDocument.class, long.class };
        
        try
        {
            Constructor<Signature> constructor = Signature.class.getDeclaredConstructor(argumentClasses);                                    

            if (null != constructor)
            {   
                constructor.setAccessible(true);
                
                Object[] arguments = { this, signHandle };
            
                try
                {
                    Signature ret = constructor.newInstance(arguments);
                    
                    constructor.setAccessible(false);
                    
                    return ret;
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
                
        return null;
    }
	
	public boolean getUIVisibility(String name) throws PDFException
    {
	    if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER); 	    
	    // The name must be non-blank.
	    if( name == null || name.trim().length() == 0 ) throw new PDFException(PDFException.ERRCODE_PARAM);    
	    
        // Defaults to false. On a -14 status this default, or whatever native code wrote, is
        // returned rather than thrown.
        Boolean bDefault = new Boolean(false);
        int error_code = Na_getUIVisibility(documentHandle, name, bDefault);
        if (error_code != 0 && error_code != -14) throw new PDFException(error_code);
        
        return bDefault;
    }
	
	/**
	 * Returns the raw permission bits. For example, a value of 20 means `PERMISSION_PRINT` (4) and
	 * `PERMISSION_EXTRACT` (16) are set, which can be tested with `value & PERMISSION_PRINT`.
	 */
	public int getUserPermissions() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		Integer permission = new Integer(0);
		int error_code = Na_getUserPermissions(documentHandle, permission);
		if (error_code != 0) throw new PDFException(error_code);
		
		return permission;
	}

	public PDFWrapperData getWrapperData() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// A fresh holder is filled in place by native code. A -14 status returns null instead of
		// this partly default object.
		PDFWrapperData data = new PDFWrapperData();
		int error_code = Na_getWrapperData(documentHandle, data);
		if (error_code != 0 && error_code != -14) throw new PDFException(error_code);
		
		return (error_code == -14 ? null : data); 
	}

	public long getWrapperOffset() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// A -14 status returns the offset as it stands, starting at 0, rather than null.
		Long offset = new Long(0);
		int error_code = Na_getWrapperOffset(documentHandle, offset);
		if (error_code != 0 && error_code != -14) throw new PDFException(error_code);
		
		return offset; 
	}
	
	public boolean hasForm() throws PDFException
	{
		if ( documentHandle == 0 ) 
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		// Reports whether the document has a form without loading it, so it does not change
		// `mForm`.
		Boolean isExist = new Boolean(false);
		int error_code = Na_hasForm(documentHandle, isExist);
		if ( error_code != 0 )
			throw new PDFException(error_code);
		return isExist;
	}

	public void importAnnotsFromFDF(FileHandler inFDFFileHandler) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (inFDFFileHandler == null || inFDFFileHandler.getHandle() == 0) throw new PDFException(PDFException.ERRCODE_PARAM);
		
		// The input handler must have a file mode of exactly 1; anything else, including -1 from a
		// failed reflective read, throws -1.
		if (getFileMode(inFDFFileHandler) != 1) throw new PDFException(-1);
		
		int error_code = Na_importAnnotsFromFDF(documentHandle, inFDFFileHandler.getHandle());
		if (error_code != 0) throw new PDFException(error_code);
	}
	
	public void initiateJavaScript() throws PDFException {
		if ( documentHandle == 0 ) throw new PDFException(PDFException.ERRCODE_HANDLER);
		
		// Runs the native JavaScript setup for this document; every nonzero status is thrown.
		int error_code = Na_initiateJavaScript(documentHandle);
		if ( error_code != 0 ) throw new PDFException(error_code);
	}
	
	public void insertAction(int documentTextActionsType, int index, PDFAction action) throws PDFException {
		if ( documentHandle == 0 ) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// The action must be non-null and the trigger 0 to 5. The index is not range-checked here
		// and goes to native code unchanged.
		if ( action == null || documentTextActionsType < 0 || documentTextActionsType > 5 )
			throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int error_code = Na_insertAction(documentHandle, documentTextActionsType, index, action.getHandle());
		
		if ( error_code != 0 ) throw new PDFException(error_code);
	}

	public boolean isModified() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// Starts false, and is filled by native code. Any nonzero status is thrown rather than
		// reported as unmodified.
		Boolean modified = new Boolean(false);
		int error_code = Na_isModified(documentHandle, modified);
		if (error_code != 0) throw new PDFException(error_code);
		
		return modified;
	}
	
	public boolean isWrapper() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// Filled by native code; it answers whether the open document is a wrapper, which
		// `getWrapperData` and `getWrapperOffset` read.
		Boolean isWrapper = new Boolean(false);
		int error_code = Na_isWrapper(documentHandle, isWrapper);
		if (error_code != 0) throw new PDFException(error_code);
		
		return isWrapper;
	}

	/**
     * Loads attachments.
     *
     * @return The Attachments used to iterate all attachments in the document.
     * @throws PDFException         If failed, throw the exception type.
     */
	public PDFAttachments loadAttachments() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		Long attachHandle = new Long(0);
		int error_code = Na_loadAttachments(documentHandle, attachHandle);
		if (error_code != 0) throw new PDFException(error_code);
		
		// The attachments object gets the native handle and is tied back to this document before
		// being returned.
		PDFAttachments attachs = new PDFAttachments(attachHandle);
		attachs.setDocument(this);
		return attachs;
	}
	
	public PDFForm loadForm() throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// A cached form is returned without any native call.
		if ( mForm != null ) return mForm;
		Long formHandle = new Long(0);

		int error_code = Na_loadForm(documentHandle, formHandle);
		// -14 returns null without caching anything, so a later call asks native code again.
		if (error_code == -14) return null;
		if ( error_code != 0 ) throw new PDFException(error_code);
		try {
			// Same reflective `PDFForm.getForm` factory as `createForm`; on failure the exception
			// is printed and null is returned.
			Method method = PDFForm.class.getDeclaredMethod("getForm",
					new Class[]{PDFDocument.class, long.class});
			method.setAccessible(true);
			try {
				
				mForm = (PDFForm) method.invoke(PDFForm.class, this, formHandle);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mForm;
	}

	public String pageIndexToPageLabel(int index) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// A negative index throws here, whereas `getPage` returns null for one.
		if (index < 0) throw new PDFException(PDFException.ERRCODE_PARAM);
		Integer nError = new Integer(-1);
		
		String pageLabel = Na_pageIndexToPageLabel(documentHandle, index, nError);
		// The label is the native return value; a -14 status is tolerated, and the label is then
		// returned as native code gave it.
		if (nError != 0 && nError != -14) throw new PDFException(nError);
		return pageLabel;
	}

	public int pageLabelToPageIndex(boolean startPrefix, String label) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// The label must be non-blank.
		if (label == null || label.trim().length() == 0) throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int index = -1;
		Integer nError = new Integer(index);
		int error_code = Na_pageLabelToPageIndex(documentHandle, label, startPrefix, nError);
		if (error_code != 0 && error_code != -14) throw new PDFException(error_code);
		
		// The page index is read back from `nError`, which starts at -1 and is filled by native
		// code. A -14 status is not thrown and returns whatever `nError` then holds.
		return nError;
	}
	
	public void releaseForm() throws PDFException {
		// Releasing without a loaded or created form is reported as `ERRCODE_HANDLER`, the same
		// code as a closed document.
		if ( documentHandle == 0 || mForm == null ) throw new PDFException(PDFException.ERRCODE_HANDLER);
		int error_code = Na_releaseForm(mForm.getHandle());
		if ( error_code != 0 ) throw new PDFException(error_code);
		try {
			// After native release, the form's non-public `clear` method resets the Java side.
			// `mForm` is then nulled even if reflection failed, so the next `createForm` or
			// `loadForm` builds a new object.
			Method method = PDFForm.class.getDeclaredMethod("clear");
			method.setAccessible(true);
			try {

				method.invoke(mForm);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		mForm = null;
	}

	public boolean removeAction(int documentTextActionsType, int index) throws PDFException {
		if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if ( documentTextActionsType < 0 || documentTextActionsType > 5 ) throw new PDFException(PDFException.ERRCODE_PARAM);
		// A negative index returns false without a native call; a -14 status also returns false,
		// and 0 returns true.
		if ( index < 0 ) return false;
		int error_code = Na_removeAction(documentHandle, documentTextActionsType, index);
		if (error_code != 0 && error_code != -14) throw new PDFException(error_code);
		
		return (error_code != -14 ? true : false);
	}

	public boolean removeAllActions(int documentTextActionsType) throws PDFException {
		if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (documentTextActionsType < 0 || documentTextActionsType > 5) throw new PDFException(PDFException.ERRCODE_PARAM);
		// Returns false on -14 and true on success, so false can mean no actions were removed for
		// that trigger.
		int error_code = Na_removeAllActions(documentHandle, documentTextActionsType);
		if (error_code != 0 && error_code != -14) throw new PDFException(error_code);
		
		return (error_code != -14 ? true : false);
	}
	
	public void reopen(FileHandler fileHander, byte[] password) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (fileHander == null || fileHander.getHandle() == 0) throw new PDFException(PDFException.ERRCODE_PARAM);
		
		// Same file-mode rule as `open`: mode 2 is rejected with `ERRCODE_PARAM`, while -1 from a
		// failed read passes.
		if ( ( getFileMode(fileHander) ) == 2) throw new PDFException(PDFException.ERRCODE_PARAM);
		
		int error_code = Na_reopen(documentHandle, fileHander.getHandle(), password);
		if (error_code != 0) throw new PDFException(error_code);		
	}

	/**
	 * Writes the document as a wrapper to the handler. The extra wrapper content comes as a byte
	 * array, and `saveFlags` is passed to native code without a Java-side check.
	 */
	public void saveAsWrapper(FileHandler fileHandler, PDFWrapperData data, int saveFlags, byte[] wrapperinfotext) throws PDFException {
		if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (fileHandler == null || fileHandler.getHandle() == 0 ) throw new PDFException(PDFException.ERRCODE_PARAM);
		// The output handler must not have file mode 1, matching the checks in `startSaveToFile`
		// and `exportAnnotsToFDF`.
		if ( getFileMode(fileHandler) == 1 ) throw new PDFException(-1);
		
		int error_code = Na_saveAsWrapperFile_New(documentHandle, fileHandler.getHandle(), data, saveFlags, wrapperinfotext);
		
		if (error_code != 0) throw new PDFException(error_code);
		return;
	}
	
	/**
	 * Same steps as `saveAsWrapper`, except that the wrapper content is given as a file path
	 * string and goes to a different native call.
	 */
	public void saveAsWrapperFile(FileHandler fileHandler, PDFWrapperData data, int saveFlags, String wrapperFilePath) throws PDFException {
		if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (fileHandler == null || fileHandler.getHandle() == 0 ) throw new PDFException(PDFException.ERRCODE_PARAM);
		if ( getFileMode(fileHandler) == 1 ) throw new PDFException(-1);
		
		int error_code = Na_saveAsWrapperFile(documentHandle, fileHandler.getHandle(), data, saveFlags, wrapperFilePath);
		
		if (error_code != 0) throw new PDFException(error_code);
		return;
	}
	
	public boolean setAction(int documentTextActionsType, int index, PDFAction action) throws PDFException {
		if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if ( action == null || documentTextActionsType < 0 || documentTextActionsType > 5) throw new PDFException(PDFException.ERRCODE_PARAM);
        // A negative index returns false before native code runs; a -14 status also returns false.
        if ( index < 0 ) return false;

		int error_code = Na_setAction(documentHandle, documentTextActionsType, index, action.getHandle());
		if (error_code != 0 && error_code != -14) throw new PDFException(error_code);
		
		return (error_code != -14 ? true : false);
	}
	
	/**
     * Sets the type of the specified area.
     * 
     * @param	areaName		Name of area.
     * @param	type			Area type, from 0 to 4.
     * 
     * @throws PDFException
     */
	public void setAreaType(String areaName, int type) throws PDFException {
		if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		// Type must be 0 to 4 and the name non-blank; for example, type 5 throws `ERRCODE_PARAM`.
		if (areaName == null || areaName.trim().length() == 0 || type < 0 || type > 4) throw new PDFException(PDFException.ERRCODE_PARAM);
		int error_code = Na_setAreaType(documentHandle, areaName, type);
		if (error_code != 0) throw new PDFException(error_code);
	}

	public void setNonFullScreenPageMode(int mode) throws PDFException
    {
			if (0 == documentHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// The mode is not range-checked here; native code decides whether it is valid.
			int error_code = Na_setNonFullScreenPageMode(documentHandle, mode);
			if (error_code != 0) {
				throw new PDFException(error_code);
			}
    }
	
	public void setPrintCopies(int copies) throws PDFException
    {
        if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
        // Copies are passed unchecked; native code validates them.
        int error_code = Na_setPrintCopies(documentHandle, copies);
        if ( error_code != 0 ) throw new PDFException(error_code);
	}
	
	public void setPrintRanges(int[] pageRangeArray) throws PDFException
    {
    	if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
        // Null and empty arrays are rejected; the array's contents are left to native code to
        // check.
        if(pageRangeArray == null || pageRangeArray.length == 0) throw new PDFException(PDFException.ERRCODE_PARAM);
        
        int error_code = Na_setPrintRanges(documentHandle, pageRangeArray);
        if ( error_code != 0 ) throw new PDFException(error_code);
    }

	/**
	 * Set scale page to print information.
	 *
	 * @throws PDFException.
	 */
	public void setPrintScale(String scaling) throws PDFException
    {
        if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
        // Scaling must be a non-blank string.
        if (scaling == null || scaling.trim().length() == 0) throw new PDFException(PDFException.ERRCODE_PARAM);
        int error_code = Na_setPrintScale(documentHandle, scaling);
        if (error_code != 0 ) throw new PDFException(error_code);
    }
	
	/**
     * Set reading direction.
     * 
     * @param	direction		the set value of reading direction, the direction is {@link #READDIRECT_L2R} or {@link #READDIRECT_R2L}.
     * @throws PDFException
     */
    public void setReadingDirection(int direction) throws PDFException
    {
        if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
        // Only the two `READDIRECT_*` values pass; for example, 2 throws `ERRCODE_PARAM`.
        if( READDIRECT_L2R != direction && READDIRECT_R2L != direction )
        {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        int error_code = Na_setReadingDirection(documentHandle, direction);
        if ( error_code != 0 ) throw new PDFException(error_code);
    }
    
    public void setUIVisibility(String name, boolean visible) throws PDFException
    {
        if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
        // Name must be non-blank; the visibility flag goes to native code as given.
        if( name == null || name.trim().length() == 0 ) throw new PDFException(PDFException.ERRCODE_PARAM);
        
        int error_code = Na_setUIVisibility(documentHandle, name, visible);
        if ( error_code != 0 ) throw new PDFException(error_code);
    }
    
    /**
     * Only one save flag is accepted, and only 1, 2 or 8. REMOVESECURITY, LINEARIZED and any
     * combination such as 1|8 = 9 throw -9. The steps run in this order:
     * EncryptionParams.checkEncryptionParams (through reflection), then, while no step has failed,
     * each ZalteroDRM map entry is pushed to native, then error_code is checked. The output file
     * mode is checked last, just
     * before the native start.
     */
    public Progress startEncryption(EncryptionParams params, FileHandler fileHandler, int flags)
    throws PDFException {
        if (0 == documentHandle) throw new PDFException(PDFException.ERRCODE_HANDLER);
        // Params whose type is `ENCRYPTTYPE_NOENCRYPT` are rejected, as there is nothing to
        // encrypt with.
        if (params == null || params.getType() == ENCRYPTTYPE_NOENCRYPT
                || fileHandler == null || 0 == fileHandler.getHandle()) 
            throw new PDFException(PDFException.ERRCODE_PARAM);
        
        if (SAVEFLAG_INCREMENTAL != flags && SAVEFLAG_NOORIGINAL != flags
                && SAVEFLAG_OBJECTSTREAM != flags)
        {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        
        // Holds the result of `checkEncryptionParams`. Any reflective failure there becomes -1 at
        // once, so the DRM step and native start never run.
        Integer error_code = new Integer(0);
        try
        {
            Method method = EncryptionParams.class.getDeclaredMethod("checkEncryptionParams");
            
            method.setAccessible(true);
            
            error_code = (Integer) method.invoke(params);
            
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PDFException(-1);
        }
        
        // The DRM map is pushed only for the DRM encryption type; the other types go straight to
        // the status check.
        if (ENCRYPTTYPE_FOXITDRM == params.getType())
        {
        	try{
        		// drmParamMap is a non-public field of ZalteroDRMEncryptionParams, read through
        		// reflection. A null map sends no values. This cast assumes the params object
        		// really is a ZalteroDRMEncryptionParams whenever its type is ENCRYPTTYPE_FOXITDRM.
        		Field field = ZalteroDRMEncryptionParams.class.getDeclaredField("drmParamMap");
        		field.setAccessible(true);
        		HashMap<String, String> drmParamMap = (HashMap<String, String>)field.get(params);
        		if ( drmParamMap != null ) {
        			Iterator<Map.Entry<String, String>> iterator = drmParamMap.entrySet().iterator();
        			// Stops at the first entry whose native set returns nonzero; that status is
        			// then thrown at the status check below. The order follows the `HashMap`
        			// iteration, which is unspecified.
        			while(0 == error_code && iterator.hasNext()){
        				Map.Entry<String, String> entry = iterator.next();
        				error_code = Na_setZalteroDRMEncryptionParamValue(documentHandle, entry.getKey(), entry.getValue());
        			}
        		}
        		
        		field.setAccessible(false);
        	}catch(Exception e){
        		e.printStackTrace();
                throw new PDFException(-1);
        	}
        	
        }
        
        if (0 != error_code) throw new PDFException(error_code);
        
        if ( 1 == getFileMode(fileHandler) )
        {
            throw new PDFException(-1);
        }
        
        // `error_code` is reused for the native start status; the boxed `Long` receives the
        // progress handle.
        Long pHandle = new Long(0);
        error_code = Na_startEncryption(documentHandle, params, fileHandler.getHandle(), flags, pHandle);
        if (0 != error_code)
        {
            throw new PDFException(error_code);
        }
        
        return new Progress(pHandle);        
    }
    
    /**
     * Start to save changes to file.
     * 
     * @param	fileHandler			A FileHandler object, to write file.
     * @param	saveFlags			A flag used to indicate how the file is to be saved.<br>
     * <ul>
     * 	<li>{@link #SAVEFLAG_INCREMENTAL} 	- Save the incremental PDF file based on origin PDF file.</li>
     * 	<li>{@link #SAVEFLAG_NOORIGINAL} 	- Save the PDF file without origin PDF file, Despite using the content of origin PDF file.</li>
     * 	<li>{@link #SAVEFLAG_REMOVESECURITY} - Save PDF as a new file and remove security handler settings.</li>
     * 	<li>{@link #SAVEFLAG_OBJECTSTREAM} 	- Save the PDF file with object-stream format.</li>
     * 	<li>{@link #SAVEFLAG_LINEARIZED} 	- Save PDF file with linearized.</li>
     * </ul>
     * 
     * @return A Progress object.
     * @throws PDFException If failed.
     */
    public Progress startSaveToFile(FileHandler fileHandler, int saveFlags)
        throws PDFException {
        // Starts a save of the whole document to the handler and returns a `Progress` for it.
        if (documentHandle == 0) throw new PDFException(PDFException.ERRCODE_HANDLER);
		if (fileHandler == null || fileHandler.getHandle() == 0) throw new PDFException(PDFException.ERRCODE_PARAM);
		// Exactly one flag value must match; combinations are refused. For example,
		// `SAVEFLAG_INCREMENTAL | SAVEFLAG_LINEARIZED` = 65 matches none and throws
		// `ERRCODE_PARAM`.
		if (SAVEFLAG_INCREMENTAL != saveFlags && SAVEFLAG_NOORIGINAL != saveFlags
				&& SAVEFLAG_OBJECTSTREAM != saveFlags && SAVEFLAG_REMOVESECURITY != saveFlags
				&& SAVEFLAG_LINEARIZED != saveFlags)
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		// The output handler must not have file mode 1; this is checked after the flag test and
		// before the native start.
		if (getFileMode(fileHandler) == 1) throw new PDFException(-1);
		Long pHandle = new Long(0);
		int error_code = Na_startSaveToFile(documentHandle, fileHandler.getHandle(), saveFlags, pHandle);

		if (error_code != 0) throw new PDFException(error_code);
		return new Progress(pHandle);
	}
	
	/**
	 * Native entry points: each returns a status code, 0 on success, and writes results into the
	 * boxed `Long`, `Integer` or `Boolean` argument passed to it.
	 */
	protected native int Na_close(long handle);
	protected native int Na_closePage(long handle);
	protected native int Na_countActions(long handle, int trigger, Integer count);
	protected native int Na_countPages(long handle, Integer pageCount);
	protected native int Na_countSignatures(long handle, Integer nCount);
	/**
	 * Static because it runs before any instance exists; the new handle goes into `pHandle`.
	 */
	protected native static int Na_create(Long pHandle);
	protected native int Na_createBookmarkIterator(long handle, Long bookmark_iterator_handle);
	protected native int Na_createForm(long handle, Long form_handle);
	private native int Na_createLayerContext(long hanlde, int type, Long handle);
	protected native int Na_createPage(long handle, int page_index, Long page_handle);
	protected native int Na_deletePage(long handle);
	protected native int Na_doJavaScriptAction(long handle, int trigger);
	private native int Na_enumLayers(long handle, Long pHandle);
	protected native int Na_exportAnnotsToFDF(long handle, String fieldPrefix, long file);
	protected native int Na_getAction(long handle,int trigger, int index, Long action_handle);
	protected native int Na_getAreaType(long handle, String area, Integer type);
	protected native int Na_getCatalog(long handle, Long catalog_handle);
	protected native int Na_getDisplayMode(long handle, Integer mode);
	protected native int Na_getEncryptDict(long handle, Long encrypt_dictionary);
	/**
	 * String-returning natives pass their status back through the trailing boxed `Integer` instead
	 * of a return code.
	 */
	protected native String Na_getEncryptionFilter(long handle,  Integer result);
	protected native String Na_getEncryptionParam( long handle, String key, Integer result);
	protected native String Na_getEncryptionSubFilter(long handle, Integer result);
	protected native int Na_getEncryptionType(long handle, Integer encrypt_type);
	protected native int Na_getFileVersion(long handle, Integer version);
	protected native int Na_getInfoDict(long handle, Long info_dictionary);
	protected native int Na_getNonFullScreenPageMode(long handle, Integer mode);
	protected native int Na_getPage(long handle, int page_index, Long page_handle);
	protected native int Na_getPasswordType(long handle, Integer type);
	protected native int Na_getPrintCopies(long handle,Integer copies);
	protected native int[] Na_getPrintRanges(long handle, Integer count);
	protected native String Na_getPrintScale(long handle, Integer nError);
	protected native int Na_getReadingDirection(long handle, Integer direction);
	protected native int Na_getSignature( long handle, int nIndex, Long pHandle);
	protected native int Na_getUIVisibility(long handle, String appName, Boolean visible);
	protected native int Na_getUserPermissions(long handle, Integer permission);
	protected native int Na_getWrapperData(long handle, PDFWrapperData data);
	protected native int Na_getWrapperOffset(long handle, Long offset);
	protected native int Na_hasForm(long hanlde, Boolean isExist);
	protected native int Na_importAnnotsFromFDF(long handle, long file);
	protected native int Na_initiateJavaScript(long handle);
	protected native int Na_insertAction(long handle, int trigger, int index, long action_handle);
	protected native int Na_isModified(long handle, Boolean modify);
	protected native int Na_isWrapper(long handle, Boolean isWrapper);
	protected native int Na_loadAttachments(long handle, Long attachments);
	protected native int Na_loadForm(long handle, Long formHandle);
	/**
	 * Static open variants take the file handler's native handle and write the new document handle
	 * into `pHandle`.
	 */
	protected static native int Na_open(long handler, byte[] password, Long pHandle);
	protected static native int Na_openWithFlag(long handler, byte[] password, int flag, Long pHandle);
	protected native String Na_pageIndexToPageLabel(long handle, int page_index, Integer nError);
	protected native int Na_pageLabelToPageIndex(long handle, String lable, boolean useBaseCount, Integer page_index);
	protected native int Na_releaseForm(long handle);
	/**
	 * Process-wide registration calls, with no document handle involved; they are reached only
	 * through the public static wrappers above.
	 */
	private static native int Na_registerSecurityHandler(String filter, SecurityHandler callback);
	protected native int Na_removeAction(long handle, int trigger, int index);
	protected native int Na_removeAllActions(long handle, int trigger);
	protected static native int Na_reopen(long handle, long fileHander, byte[] password);
	protected native int Na_saveAsWrapperFile(long handle, long fileHander, PDFWrapperData data, int flag, String tempfile);
	protected native int Na_saveAsWrapperFile_New(long handle, long fileHander, PDFWrapperData data, int flag, byte[] data2);
	protected native int Na_setAction(long handle, int trigger, int index, long action_handle);
	protected native int Na_setAreaType(long handle, String area, int type);
	private static native int Na_setCertificateHandler(CertificateHandler securityCallback);
	protected native int Na_setNonFullScreenPageMode(long handle, int mode);
	protected native int Na_setPrintCopies(long handle, int copies);
	protected native int Na_setPrintRanges(long handle, int[] pageRange);
	protected native int Na_setPrintScale(long handle, String scaling);
	protected native int Na_setReadingDirection(long handle, int direction);
	protected native int Na_setUIVisibility(long handle, String appName, boolean isVisible);
	/**
	 * Static import starts take both source and destination document handles and write a progress
	 * handle into `pHandle`.
	 */
	protected native static int Na_startImportPages(long srcDoc, int nSrcStartPage, long dstDoc, int[] pageRange, Long pHandle);
	protected native static int Na_startImportPagesWithLayers(long srcDoc, int nSrcStartPage, long dstDoc,String layerTree,int[] pageRange, Long pHandle);
	/**
	 * Called once per DRM map entry by `startEncryption`, before `Na_startEncryption`.
	 */
	private native int Na_setZalteroDRMEncryptionParamValue(long handle, String key, String value);
	private native int Na_startEncryption(long handle, EncryptionParams params, long file_handle, int save_flag, Long pHandle); 
	protected native int Na_startSaveToFile(long handle, long file_handle, int save_flag, Long pHandle);
	private static native int Na_unregisterSecurityHandler(String filter);
	private static native int Na_setZalteroDRMHandler(ZalteroDRMHandler zalteroDRMCallback);

	
}
