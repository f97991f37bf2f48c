package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFAttachment;

import lombok.SneakyThrows;

/**
 * The class represents embedded goto action.
 * <p>
 * The embedded goto action resembles
 *  a go-to action (see {@link PDFGotoAction}), but the destination is
 * in a PDF file embedded in another PDF file.
 */
public class PDFEmbeddedGotoAction extends PDFAction {

	/**
	 * Gets an attachment that specified by the action.
	 * 
	 * @param dataHandle
	 *            [in] Specify the embedded goto action object.
	 * @param attachmentHandle
	 *            [out] Receive the attachment handle.
	 * 
	 * @return If the operation successes, returns 0;
	 *         Otherwise returns the corresponding error code.
	 */
	protected native int Na_getAttachment(long dataHandle, Long attachmentHandle);

	/**
	 * Gets the destination name.
	 * 
	 * @param dataHandle
	 *            [in] Specify the embedded goto action object.
	 * @param errorCode
	 *            [out] Receive error code if error is occurred.
	 * 
	 * @return Returns the destination name.
	 */
	protected native String Na_getDestName(long dataHandle, Integer errorCode);

	/**
	 * Gets the destination.
	 * 
	 * @param dataHandle
	 *            [in] Specify the embedded goto action object.
	 * @param destination
	 *            [out] Receive the destination.
	 * 
	 * @return If the operation successes, returns 0;
	 *         Otherwise returns the corresponding error code.
	 */
	protected native int Na_getDestination(long dataHandle, PDFDestination destination);

	/**
	 * Gets the target object.
	 * 
	 * @param dataHandle
	 *            [in] Specify the embedded goto action object.
	 * @param targetHandle
	 *            [out] Receive the handle of target object.
	 * 
	 * @return If the operation successes, returns 0;
	 *         Otherwise returns the corresponding error code.
	 */
	protected native int Na_getTarget(long dataHandle, Long targetHandle);

	/**
	 * Determines whether the action will be opened in a new window.
	 * 
	 * @param dataHandle
	 *            [in] Specify the embedded goto action object.
	 * @param bNewWindow
	 *            [out] Receive a boolean value indicates to open in new window or not.
	 *             <ul>
	 *             <li><code>true</code> indicates to open the action in new window.
	 *             <li><code>false</code> indicates not.
	 *             </ul>
	 * @return If the operation successes, returns 0;
	 *         Otherwise returns the corresponding error code.
	 */
	protected native int Na_isNewWindow(long dataHandle, Boolean bNewWindow);

	/**
	 * Sets an attachment to the embedded goto action.
	 * 
	 * @param dataHandle
	 *            [in] Specify the embedded goto action object.
	 * @param fileSpecHandle
	 *            [in] Specify the attachment.
	 * 
	 * @return If the operation successes, returns 0;
	 *         Otherwise returns the corresponding error code.
	 */
	protected native int Na_setAttachment(long dataHandle, long fileSpecHandle);

	/**
	 * Sets the destination name.
	 * 
	 * @param dataHandle
	 *            [in] Specify the embedded goto action object.
	 * @param destName
	 *            [in] Specify the destination name.
	 * 
	 * @return If the operation successes, returns 0;
	 *         Otherwise returns the corresponding error code.
	 */
	protected native int Na_setDestName(long dataHandle, String destName);

	/**
	 * Sets the destination.
	 * 
	 * @param dataHandle
	 *            [in] Specify the embedded goto action object.
	 * @param destination
	 *            [in] Specify the destination.
	 * 
	 * @return If the operation successes, returns 0;
	 *         Otherwise returns the corresponding error code.
	 */
	protected native int Na_setDestination(long dataHandle, PDFDestination destination);

	/**
	 * Sets the action will be opened in a new window or not.
	 * 
	 * @param dataHandle
	 *            [in] Specify the embedded goto action object.
	 * @param bNewWindow
	 *            [in] Specify whether the action will be opened in a new window.
	 * 
	 * @return If the operation successes, returns 0;
	 *         Otherwise returns the corresponding error code.
	 */
	protected native int Na_setNewWindow(long dataHandle, boolean bNewWindow);

	/**
	 * Sets target specified by target object.
	 * 
	 * @param dataHandle
	 *            [in] Specify the embedded goto action object.
	 * @param targetHandle
	 *            [in] Specify the handle of target object that must not be 0.
	 * 
	 * @return If the operation successes, returns 0;
	 *         Otherwise returns the corresponding error code.
	 */
	protected native int Na_setTarget(long dataHandle, long targetHandle);

	/**
	 * Constructor of {@link PDFEmbeddedGotoAction}.
	 * 
	 * @see #PDFEmbeddedGotoAction(long)
	 */
	protected PDFEmbeddedGotoAction(long handle) {
		// super() sets TYPE_UNSUPPORTED. This line overwrites it so that getType reports
		// TYPE_EMBEDDEDGOTO.
		super(handle);
		actionType = TYPE_EMBEDDEDGOTO;
	}

	/**
	 * Gets an attachment that specified by the action.
	 * 
	 * @return Return an attachment that specified by the action.
	 * 
	 * @throws PDFException
	 *             throw exception with error code {@link com.zaltero.gsdk.PDFError#INVALID_OBJECT 9999}
	 *             if dataHandle equals to 0.
	 * 
	 * @see #setAttachment(PDFAttachment)
	 */
	@SneakyThrows
	public PDFAttachment getAttachment() {

		// A zero handle means the action was released or was constructed with 0. 9999 is the code
		// the Javadoc calls INVALID_OBJECT. Every public method in this class starts with this
		// check.
		if (dataHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Out-parameter filled by Na_getAttachment. A handle left at 0 is read as no attachment.
		Long fileSpecHandle = new Long(0);
		int errCode = Na_getAttachment(dataHandle, fileSpecHandle);
		if (errCode != 0) {
			throw new PDFException(errCode);
		}

		if (fileSpecHandle == 0) {
			return null;
		} else {
			// createAttachment uses reflection. A failure there is printed and this method returns
			// null, the same result as when there is no attachment.
			try {
				return createAttachment(fileSpecHandle);
			} catch (Exception e) { 
				e.printStackTrace(); 
			}
		}

		return null;
	}

	/**
	 * Gets the destination name.
	 * 
	 * @return Return the destination name, used by setDestName.
	 * 
	 * @throws PDFException
	 *             throw exception with error code {@link com.zaltero.gsdk.PDFError#INVALID_OBJECT 9999}
	 *             if dataHandle equals to 0.
	 * @see #getDestination
	 * @see #setDestName
	 * @see #setDestination
	 */
	@SneakyThrows
	public String getDestName() {

		if (dataHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Errors come back through this out-parameter, because the return value carries the name.
		Integer errCode = new Integer(0);
		String destName = Na_getDestName(dataHandle, errCode);
		if (errCode != 0) {
			throw new PDFException(errCode);
		} else {
			// A null name from native code becomes "", so a successful call never returns null.
			return destName == null ? "" : destName;
		}
	}

	/**
	 * Gets destination to which the link should jump after the new file is opened.
	 * 
	 * @return Return the destination.
	 * 
	 * @throws PDFException
	 *             throw exception with error code {@link com.zaltero.gsdk.PDFError#INVALID_OBJECT 9999}
	 *             if dataHandle equals to 0.
	 * @see #getDestName
	 * @see #setDestName
	 * @see #setDestination
	 */
	@SneakyThrows
	public PDFDestination getDestination() {

		if (dataHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// This object is filled in place by native code, so create's checks do not apply to the
		// result. Fields the native code does not set keep their defaults: pageIndex 0, zoomMode 0
		// and null params.
		PDFDestination destination = new PDFDestination();
		int errCode = Na_getDestination(dataHandle, destination);
		if (errCode != 0) {
			throw new PDFException(errCode);
		}
		return destination;
	}

	/**
	 * Gets the target object that provides information about the name and
	 * location of the file to be opened.
	 * 
	 * @return Return the target object.
	 * 
	 * @throws PDFException
	 *             throw exception with error code {@link com.zaltero.gsdk.PDFError#INVALID_OBJECT 9999}
	 *             if dataHandle equals to 0.
	 */
	@SneakyThrows
	public PDFEmbeddedGotoActionTarget getTarget() {

		if (dataHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Long targetHandle = new Long(0);
		int errCode = Na_getTarget(dataHandle, targetHandle);
		if (errCode != 0) {
			throw new PDFException(errCode);
		}
		// A handle of 0 from native code means there is no target, and it is returned as null.
		if (targetHandle == 0) {
			return null;
		} else {
			return new PDFEmbeddedGotoActionTarget(targetHandle);
		}
	}

	/**
	 * Determines whether the action will be opened in a new window.
	 * 
	 * @return boolean value indicates the action will be opened in a new window
	 *         or not.
	 *         <ul>
	 *         <li><code>true</code> indicates to open the action in new window.
	 *         <li><code>false</code> indicates to open the action in current window.
	 *         </ul>
	 * 
	 * @throws PDFException
	 *             throw exception with error code {@link com.zaltero.gsdk.PDFError#INVALID_OBJECT 9999}
	 *             if dataHandle equals to 0.
	 * 
	 * @see #setNewWindow(boolean)
	 */
	@SneakyThrows
	public boolean isNewWindow() {

		if (dataHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// new Boolean gives this out-parameter its own instance rather than the shared
		// Boolean.FALSE. The result is unboxed on return.
		Boolean bNewWindow = new Boolean(false);
		int errCode = Na_isNewWindow(dataHandle, bNewWindow);
		if (errCode != 0) {
			throw new PDFException(errCode);
		}

		return bNewWindow;
	}

	/**
	 * Sets an attachment to the action.
	 * 
	 * @param fileSpec
	 *            [in] Specify an <code>PDFAttachment</code> object that describe
	 *            the attachment.
	 * 
 	 * @throws PDFException
	 *             <ol>
	 *               <li>If <code>dataHandle</code> equals to 0, throws exception with 
	 *                   code {@link com.zaltero.gsdk.PDFError#INVALID_OBJECT INVALID_ACTION}).<li>
	 *               <li>If <code>fileSpec</code> is <code>null</code>, or <code>dataHandle</code> 
	 *                   of PDFAttachment equals to 0, throws exception with 
	 *                   code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR PARAM_ERROR}).</li>
	 *             </ol>
	 * 
	 * @see #getAttachment
	 */
	@SneakyThrows
	public void setAttachment(PDFAttachment fileSpec) {

		if (dataHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Only the attachment's handle reaches native code, so a zero handle is rejected the same
		// way as null.
		if (fileSpec == null || fileSpec.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int errCode = Na_setAttachment(dataHandle, fileSpec.getHandle());
		if (errCode != 0) {
			throw new PDFException(errCode);
		}
	}

	/**
	 * Sets the destination name, a name that might be defined in the destination
	 * of the document.
	 * <p>
	 * You can use <code>setDestName</code> and
	 * {@link #setDestination(PDFDestination)} together.
	 * 
	 * @param destName
	 *            [in] Specify name string that will be associated with this action.
	 * 
 	 * @throws PDFException
	 *             <ol>
	 *               <li>If <code>dataHandle</code> equals to 0, throws exception with 
	 *                   code {@link com.zaltero.gsdk.PDFError#INVALID_OBJECT INVALID_ACTION}).<li>
	 *               <li>If <code>destName</code> is <code>null</code>, throws exception with 
	 *                   code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR PARAM_ERROR}).</li>
	 *             </ol>
	 * 
	 * @see #getDestName
	 * @see #getDestination
	 * @see #setDestination
	 */
	@SneakyThrows
	public void setDestName(String destName) {

		if (dataHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		if (destName == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		// A nonzero native result is raised as PDFException.
		int errCode = Na_setDestName(dataHandle, destName);
		if (errCode != 0) {
			throw new PDFException(errCode);
		}
	}

	/**
	 * Sets the destination.
	 * 
	 * @param destination
	 *            [in] Specify a <code>PDFDestination</code> object.
	 * 
 	 * @throws PDFException
	 *             <ol>
	 *               <li>If <code>dataHandle</code> equals to 0, throws exception with 
	 *                   code {@link com.zaltero.gsdk.PDFError#INVALID_OBJECT INVALID_ACTION}).<li>
	 *               <li>If <code>destination</code> is <code>null</code>, throws exception with 
	 *                   code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR PARAM_ERROR}).</li>
	 *             </ol>
	 * 
	 * @see #getDestName
	 * @see #getDestination
	 * @see #setDestName
	 */
	@SneakyThrows
	public void setDestination(PDFDestination destination) {

		if (dataHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		if (destination == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		// The destination goes to native code without its zoom mode or params being checked again.
		int errCode = Na_setDestination(dataHandle, destination);
		if (errCode != 0) {
			throw new PDFException(errCode);
		}
	}

	/**
	 * Sets the action to be opened in a new window or not.
	 * 
	 * @param bNewWindow
	 *            [in] A boolean value indicates whether to open in new window.
	 *             <ul>
	 *             <li><code>true</code> indicates to the action in new window.
	 *             <li><code>false</code> indicates to open the action in current
	 *             window.
	 *             </ul>
	 * 
	 * @throws PDFException
	 *             throw exception with error code {@link com.zaltero.gsdk.PDFError#INVALID_OBJECT INVALID_ACTION})
	 *             if dataHandle equals to 0.
	 * 
	 * @see #isNewWindow()
	 */
	@SneakyThrows
	public void setNewWindow(boolean bNewWindow) {

		if (dataHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		int errCode = Na_setNewWindow(dataHandle, bNewWindow);
		if (errCode != 0) {
			throw new PDFException(errCode);
		}
	}

	/**
	 * Sets embedded goto target.
	 * 
	 * @param target
	 *            [in] Specify the target object.
	 * 
	 * @throws PDFException
	 *             <ol>
	 *               <li>If <code>dataHandle</code> equals to 0, throws exception with 
	 *                   code {@link com.zaltero.gsdk.PDFError#INVALID_OBJECT INVALID_OBJECT}).<li>
	 *               <li>If <code>target</code> is <code>null</code>, or <code>dataHandle</code> 
	 *                   of <code>PDFEmbeddedGotoActionTarget</code> equals to 0, throws exception with 
	 *                   code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR PARAM_ERROR}).</li>
	 *             </ol>
	 * 
	 * @see #getTarget
	 */
	@SneakyThrows
	public void setTarget(PDFEmbeddedGotoActionTarget target) {

		if (dataHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// A target whose handle is 0 is rejected the same way as null, because only the handle is
		// passed on.
		if (target == null || target.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int errCode = Na_setTarget(dataHandle, target.getHandle());
		if (errCode != 0) {
			throw new PDFException(errCode);
		}
	}
}
