package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFAttachment;

/**
 * Launch action wrapper, with actionType set to 5. Its string getters return an empty string
 * instead of null. Its string setters reject null with -9 before any native call.
 */
public class PDFLaunchAction extends PDFAction {

	protected PDFLaunchAction(long dataHandle) {
		super(dataHandle);
		
		this.actionType = 5;
	}
	
	/**
	 * Get program to be launched or a document to be opened or printed. 
	 * Default The program to be launched of the PDFLaunchAction.</br>
	 * 
	 * @return if the program to be launched of the PDFLaunchAction is not empty, 
	 * return the program to be launched. This program name is the system-dependant path and 
	 * file name like <i>"C:\\Windows\\system32\\cmd.exe"</i> or the file like 
	 * <i>"Program Files\\EPSON\\E_Copy\\CopyMainRS.dll"</i>. Otherwise, return an empty string.</br>
	 * 
	 * @exception <Exception With the <code>errorCode</code> as follows: </br>
	 *            
	 *            <pre>
	 * 	                               GSDK_ERROR_NOT_FOUND</br>
	 *                                  
	 *            </pre>
	 *            
	 *            For more error code, please refer to {@link GsdkError}.
	 */
	public String getFileName() {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			
			// Status box for the native getter. The string itself comes back as the return value.
			Integer error = new Integer(0);
			String ret = Na_getFileName(dataHandle, error);

			// A nonzero status throws before the null check, so an empty string means success with
			// no file name.
			if (error.intValue() != 0) {
				throw new PDFException(error.intValue());
			}
			if (null == ret) {
				ret = "";
			}
			
			return ret;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Set program to be launched or a document to be opened or printed. 
	 * Default The program to be launched of the PDFLaunchAction.</br>
	 * 
	 * @param fileName [in] The program to be launched. This program name is the system-dependant path and 
	 * file name like <i>"C:\\Windows\\system32\\cmd.exe"</i> or the file like 
	 * <i>"Program Files\\EPSON\\E_Copy\\CopyMainRS.dll"</i>. Cannot be null.</br>
	 * 
	 * @exception <Exception With the <code>errorCode</code> as follows: </br>
	 *            
	 *            <pre>
	 * 	                               GSDK_ERROR_BAD_PARAM</br>
	 *                                  
	 *            </pre>
	 *            
	 *            For more error code, please refer to {@link GsdkError}.
	 */
	public void setFileName(String fileName) {
		try {
			int ret;
			if(0 == dataHandle){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// Only null is rejected. An empty file name reaches native code, and the status
			// decides.
			if(null == fileName){
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
			
			ret = Na_setFileName(dataHandle, fileName);
			
			if(ret != 0){
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
   /**
    * Check whether display the document in a new window of the PDFLaunchAction.</br>
    * 
    * @return if need open the document in a new window of the PDFLaunchAction, 
    * return true. Otherwise, return false.</br>
    * 
    * @exception PDFException If the handle is invalid.
    */
	public boolean isNewWindow() {
		try {
			if(0 == dataHandle){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			
			// Starts false, so a value left unset by the native call reads as the same window.
			Boolean hasnew = new Boolean(false);
			int ret = Na_isNewWindow(dataHandle, hasnew);
			if (ret != 0) {
				throw new PDFException(ret);
			}
			
			return hasnew.booleanValue();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Set whether display the document in a new window of the PDFLaunchAction.</br>
	 * 
	 * @param newWindow [in] If true, open the document in a new window of the PDFLaunchAction. 
	 * If false, open in the same window of the previous document.</br>
	 * 
	 * @exception PDFException If the handle is invalid.
	 */
	public void setNewWindow(boolean newWindow) {
		try {
			if(0 == dataHandle){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			
			int ret = Na_setNewWindow(dataHandle, newWindow);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Get defaultly opened or printed document file of the PDFLaunchAction. 
     * If the document file is PDF file to be opened, it's argument can be like <i>page=m&nameddest=n</i>,
     * <i>page=m&zoom=L%2CT%2CZ</i> or <i>page=m&view=F%2Cparam...</i> to jump to public bookmark, 
     * private bookmark (/E/P/S instance), URI based bookmark (/E/U/S instance), named destination 
     * or other types destination.</br>
	 * 
	 * @return if the default opened or printed document file of the PDFLaunchAction is not empty, 
	 * return the file. This file name is the system-dependant path and 
	 * file name like <i>"C:\\Windows\\system32\\cmd.exe</i> or the file like 
	 * <i>Program Files\\EPSON\\E_Copy\\CopyMainRS.dll"</i>. Otherwise, return an empty string.</br>
	 * 
	 * @exception <Exception With the <code>errorCode</code> as follows: </br>
	 *            
	 *            <pre>
	 * 	                               GSDK_ERROR_NOT_FOUND</br>
	 *                                  
	 *            </pre>
	 *            
	 *            For more error code, please refer to {@link GsdkError}.
	 */
	public String getDefaultPath() {
		try {
			if(0 == dataHandle){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			
			Integer error = new Integer(0);
			// Status box, checked before the returned path is used.
			String ret = Na_getDefaultPath(dataHandle, error);
			
			if (error.intValue() != 0) {
				throw new PDFException(error.intValue());
			}
			// A missing default path becomes an empty string.
			if (null == ret) {
				ret = "";
			}
			
			return ret;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Set defaultly opened or printed document file of the PDFLaunchAction.</br>
	 * 
	 * @param path [in] The default opened or printed document file of the PDFLaunchAction. 
     * If the document file is PDF file, it's argument can be like <i>page=m&nameddest=n</i>,
     * <i>page=m&zoom=L%2CT%2CZ</i> or <i>page=m&view=F%2Cparam...</i> to jump to public bookmark, 
     * private bookmark (/E/P/S instance), URI based bookmark (/E/U/S instance), named destination 
     * or other types destination.
	 * If the document is PDF file, it can jump to public bookmark, private bookmark (/E/P/S
	 * instance), URI based bookmark (/E/U/S instance), named destination or other types
	 * destination. The example string as follows: </br>
	 * 
	 * <pre>
	 * 	                               page=m&zoom=L%2CT%2CZ
	 * 	                               page=m&zoom=XYZ%2CL%2CT%2CZ
	 * 	                               page=m&nameddest=n
	 * 	                               page=m&view=F%2Cparam...
	 * </pre>
	 * 
	 * Cannot be null.</br>
	 * 
	 * @exception <Exception With the <code>errorCode</code> as follows: </br>
	 *            
	 *            <pre>
	 * 	                               GSDK_ERROR_BAD_PARAM</br>
	 *                                  
	 *            </pre>
	 *            
	 *            For more error code, please refer to {@link GsdkError}.
     * 
	 */
	public void setDefaultPath(String path) {
		try {
			int ret;

			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// The path string is passed as given, with no parsing of the page or zoom arguments
			// here.
			if (null == path) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}

			ret = Na_setDefaultPath(dataHandle, path);

			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Get operation instruction.If the value is not zero, the operation instruction
	 * is print embedded destination target file.</br>
	 * 
	 * @return if operation instruction is not empty, return the operation
	 *         instruction string. Otherwise, return an empty string.</br>
	 * 
	 * @exception <Exception With the <code>errorCode</code> as follows: </br>
	 * 
	 *            <pre>
	 * 	                               GSDK_ERROR_NOT_FOUND</br>
	 * 
	 *            </pre>
	 * 
	 *            For more error code, please refer to {@link GsdkError}.
	 */
	public String getOperation() {
		try {
			if(0 == dataHandle){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			
			Integer error = new Integer(0);
			// Status is reported through the box and checked first. A null result then becomes an
			// empty string.
			String ret = Na_getOperation(dataHandle, error);
			
			if (error.intValue() != 0) {
				throw new PDFException(error.intValue());
			}
			if (null == ret) {
				ret = "";
			}
			
			return ret;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Set operation instruction.If the value is not zero, the operation instruction is
	 * print embedded destination target file.</br>
	 * 
	 * @param operation [in] Operation instruction. Cannot be null.</br>
	 * 
	 * @exception <Exception With the <code>errorCode</code> as follows: </br>
	 * 
	 *            <pre>
	 * 	                               GSDK_ERROR_BAD_PARAM</br>
	 * 
	 *            </pre>
	 * 
	 *            For more error code, please refer to {@link GsdkError}.
	 */
	public void setOperation(String operation) {
		try {
			int ret;
			
			if(0 == dataHandle){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// Null is rejected with -9. Any other string, empty included, goes to native code.
			if(null == operation){
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
			
			ret = Na_setOperation(dataHandle, operation);
			
			if(ret != 0){
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Get parameters of the Launch action. If the document file in the Launch action is PDF, 
	 * it can jump to public bookmark, private bookmark (/E/P/S
	 * instance), URI based bookmark (/E/U/S instance), named destination or other types
	 * destination. The example string as follows: </br>
	 * 
	 * <pre>
	 * 	                               page=m&zoom=L%2CT%2CZ
	 * 	                               page=m&zoom=XYZ%2CL%2CT%2CZ
	 * 	                               page=m&nameddest=n
	 * 	                               page=m&view=F%2Cparam...
	 * </pre>
	 * 
	 * The word "page" followed by an integer that specifies the page number of the destination.</br>
	 * 
	 * @return if the parameters of the Launch action is not empty, return the parameter string. 
	 * Otherwise, return an empty string.</br>
	 * 
	 * @exception <Exception With the <code>errorCode</code> as follows: </br>
	 * 
	 *            <pre>
	 * 	                               GSDK_ERROR_NOT_FOUND</br>
	 * 
	 *            </pre>
	 * 
	 *            For more error code, please refer to {@link GsdkError}.
	 */
	public String getParameters() {
		try {
			if(0 == dataHandle){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			
			Integer error = new Integer(0);
			// Status is reported through the box and checked first. A null result then becomes an
			// empty string.
			String ret = Na_getParameters(dataHandle, error);
			
			if (error.intValue() != 0) {
				throw new PDFException(error.intValue());
			}
			if (null == ret) {
				ret = "";
			}
			
			return ret;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Set parameters of the Launch action. If the document file in the Launch action is PDF, 
	 * it can jump to public bookmark, private bookmark (/E/P/S
	 * instance), URI based bookmark (/E/U/S instance), named destination or other types
	 * destination. The example string as follows: </br>
	 * 
	 * <pre>
	 * 	                               page=m&zoom=L%2CT%2CZ
	 * 	                               page=m&zoom=XYZ%2CL%2CT%2CZ
	 * 	                               page=m&nameddest=n
	 * 	                               page=m&view=F%2Cparam...
	 * </pre>
	 * 
	 * The word "page" followed by an integer that specifies the page number of the destination.</br>
	 * 
	 * @param parameters [in] The parameters of the Launch action. Cannot be null.</br>
	 * 
	 * @exception <Exception With the <code>errorCode</code> as follows: </br>
	 * 
	 *            <pre>
	 * 	                               GSDK_ERROR_BAD_PARAM</br>
	 * 
	 *            </pre>
	 * 
	 *            For more error code, please refer to {@link GsdkError}.
	 */
	public void setParameters(String parameters) {
		try {
			int ret;
			
			if(0 == dataHandle){
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// The parameter string is not validated here. Null is rejected and the format is left
			// to native code.
			if(null == parameters){
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
			
			ret = Na_setParameters(dataHandle, parameters);
			
			if(ret != 0){
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 *  Get pdf attachment to be launched or a document to be opened or printed. The document
     * in the Launch action like <i>"C:\\test.doc"</i> or the attachment file like <i>"Program Files\\test.reader.dll"</i>.
	 * @return if the file to be launched of the PDFLaunchAction is not empty, 
	 * return the pointer of {@link PDFAttachment}. Otherwise, return null.</br>
	 * 
	 * @exception PDFException If the handle is invalid.
	 */
	public PDFAttachment getAttachment() {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			Long attach_handle = new Long(0);
			PDFAttachment attachment = null;
			int ret = Na_getAttachment(dataHandle, attach_handle);
			if (ret != 0) {
				throw new PDFException(ret);
			}
			// A zero handle means there is no attachment, and null is returned.
			if (0 == attach_handle.longValue()) {
				return null;
			}
			// A failure to build the wrapper is printed and swallowed, so null can also come back
			// for a nonzero handle.
			try {
				attachment = createAttachment(attach_handle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return attachment;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Set the pdf attachment to be launched or a document to be opened or printed. The document
     * in the Launch action like <i>"C:\\test.doc"</i> or the attachment file like <i>"Program Files\\test.reader.dll"</i>.
	 * @param attachment [in] A valid pointer of {@link PDFAttachment}.</br>
	 * 
	 * @exception <Exception With the <code>errorCode</code> as follows: </br>
	 * 
	 *            <pre>
	 * 	                               GSDK_ERROR_BAD_PARAM</br>
	 * 
	 *            </pre>
	 * 
	 *            For more error code, please refer to {@link GsdkError}.
	 */
	public void setAttachment(PDFAttachment attachment) {
		try {
			int ret;

			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// Only null is checked here. An attachment with handle zero is passed to native code,
			// and the returned status decides.
			if (null == attachment) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}

			// The native status is checked, and a nonzero value throws.
			ret = Na_setAttachment(dataHandle, attachment.getHandle());

			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	protected native String Na_getFileName(long launchaction_handle, Integer error);

	protected native String Na_getOperation(long launchaction_handle, Integer error);

	protected native String Na_getParameters(long launchaction_handle, Integer error);

	protected native String Na_getDefaultPath(long launchaction_handle, Integer error);

	protected native int Na_isNewWindow(long launchaction_handle, Boolean newWindow);

	protected native int Na_setFileName(long launchaction_handle, String filename);

	protected native int Na_setNewWindow(long launchaction_handle, boolean isNormal);

	protected native int Na_setDefaultPath(long launchaction_handle, String path);

	protected native int Na_setOperation(long launchaction_handle, String operation);

	protected native int Na_setParameters(long launchaction_handle, String para);
	
	protected native int Na_getAttachment(long launchaction_handle, Long attach_handle);
	
	protected native int Na_setAttachment(long launchaction_handle, long handle);

	/** Throws a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
