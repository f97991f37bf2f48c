package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFAttachment;

import java.lang.reflect.Constructor;

import lombok.SneakyThrows;

/**
 * This class represents PDF actions.
 * <p>
 * An example looks like as follows:
 * 
 * <pre>
 * int actionType = action.getType();
 * switch (actionType) {
 * case PDFAction.TYPE_GOTO:
 *     break;
 * case PDFAction.TYPE_REMOTEGOTO:
 *     break;
 * case PDFAction.TYPE_EMBEDDEDGOTO:
 *     break;
 * case PDFAction.TYPE_URI:
 *     break;
 * case PDFAction.TYPE_LAUNCH:
 *     break;
 * case PDFAction.TYPE_JAVASCRIPT:
 *     break;
 * case PDFAction.TYPE_HIDE:
 *     break;
 * case PDFAction.TYPE_NAMED:
 *     break;
 * case PDFAction.TYPE_SUBMITFORM:
 *     break;
 * case PDFAction.TYPE_RESETFORM:
 *     break;
 * case PDFAction.TYPE_IMPORTDATA:
 *     break;
 * default:
 *     break;
 * }
 * </pre>
 * 
 */
public class PDFAction {

	/**
	 * These codes are passed to Na_newAction and compared with what Na_getActionType reports, so
	 * each value must equal the native type code. getAction dispatches on them.
	 */
	public static final int TYPE_EMBEDDEDGOTO = 3;
	public static final int TYPE_GOTO = 1;
	public static final int TYPE_HIDE = 7;
	public static final int TYPE_IMPORTDATA = 11;
	public static final int TYPE_JAVASCRIPT = 6;
	public static final int TYPE_LAUNCH = 5;
	public static final int TYPE_NAMED = 8;
	public static final int TYPE_REMOTEGOTO = 2;
	public static final int TYPE_RENDITION = 12;
	public static final int TYPE_RESETFORM = 10;
	public static final int TYPE_SUBMITFORM = 9;
	/**
	 * Unsupported action type.
	 */
	public static final int TYPE_UNSUPPORTED = 0;

	public static final int TYPE_URI = 4;
	
	/**
	 * Queries the type of specified action.
	 * 
	 * @param dataHandle
	 *            [in] Specify the action handle.
	 * @param actionType
	 *            [out] Receive the type of return action.
	 * @return Return the error code and the type of action.
	 */
	protected static native int Na_getActionType(long dataHandle, Integer actionType);

	/**
	 * Creates a new action given action type.
	 * 
	 * @param actionType
	 *            [in] Specify the action type to be created.
	 * @param actionHandle
	 *            [out] Receive the action handle of created action.
	 * @return Return the error code and the action handle.
	 */
	protected static native int Na_newAction(int actionType, Long actionHandle);

	/**
	 * Creates a remote goto action with file name and destination specified.
	 * <p> Launches a pdf file that specified by <code>fileName</code> and displays it to a destination.
	 * 	  It uses a double-based destination.
	 * 
	 * @param fileName
	 *            [in] Specify the pdf file name.
	 * @param destination
	 *            [in] Specify double-based destination.
	 * @return Return a new created action.
	 * @throws PDFException
	 *             If <code>fileName</code> is <code>null</code>, throws exception with
	 *             code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).
	 *             If <code>destination</code> is <code>null</code>, throws exception with
	 *             code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).
	 * @see #createRemoteGotoAction(String, String)
	 * @see #createEmbeddedGotoAction(PDFEmbeddedGotoActionTarget, PDFAttachment, String, boolean)
	 * @see #createEmbeddedGotoAction(PDFEmbeddedGotoActionTarget, PDFAttachment, PDFDestination, boolean)
	 */
	@SneakyThrows
	public static PDFAction createRemoteGotoAction(String fileName, PDFDestination destination) {
		// All argument checks run before Na_newAction, so rejected input never allocates a native
		// action. -9 is the code the Javadoc calls PARAM_ERROR.
		if (fileName == null || destination == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// Out-parameter: per its [out] contract, Na_newAction stores the new handle in this
		// object. new Long gives a fresh instance, not the shared cached one that Long.valueOf(0)
		// would return.
		Long actionHandle = new Long(0);
		int retCode = Na_newAction(TYPE_REMOTEGOTO, actionHandle);
		// Any nonzero result is raised as PDFException before the handle is wrapped.
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		PDFRemoteGotoAction remoteAction = new PDFRemoteGotoAction(actionHandle);
		remoteAction.setDestination(destination);
		remoteAction.setFileName(fileName);
		return remoteAction;
	}
	
	/**
	 * Creates a remote goto action with file name and destination name specified.
	 * <p>Launches a pdf file that specified by <code>fileName</code> and displays it to a destination.
	 * 	  It uses name-based destination.
	 * 
	 * @param fileName
	 *            [in] Specify the pdf file name.
	 * @param destName
	 *            [in] Specify name-based destination.
	 * @return Return a new created action.
	 * @throws PDFException
	 *             If <code>fileName</code> is <code>null</code>, throws exception with
	 *             code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).
	 *             If <code>destName</code> is <code>null</code>, throws exception with
	 *             code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).
	 * @see #createRemoteGotoAction(String, PDFDestination)
	 * @see #createEmbeddedGotoAction(PDFEmbeddedGotoActionTarget, PDFAttachment, String, boolean)
	 * @see #createEmbeddedGotoAction(PDFEmbeddedGotoActionTarget, PDFAttachment, PDFDestination, boolean)
	 */
	@SneakyThrows
	public static PDFAction createRemoteGotoAction(String fileName, String destName) {
		// Both the file name and the name-based destination are required. An empty destName still
		// passes this check.
		if (fileName == null || destName == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long actionHandle = new Long(0);
		int retCode = Na_newAction(TYPE_REMOTEGOTO, actionHandle);
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		PDFRemoteGotoAction remoteAction = new PDFRemoteGotoAction(actionHandle);
		remoteAction.setDestName(destName);
		remoteAction.setFileName(fileName);
		return remoteAction;
	}
	
	/**
	 * Creates an embedded goto action with embedded target, attachment,
	 * double-based destinaton and the boolean value that indicates whether open the attachment in new window.
	 * <p>
	 * Launches the file that embedded in  <code>attachment</code> and
	 * displays the file in a destination. It uses a double-based destination.
	 * 
	 * @param target
	 *            [in] Specify the target.
	 * @param attachment
	 *            [in] Specify the attachment.
	 * @param destination
	 *            [in] Specify double-based destination.
	 * @param bNewWindow
	 *            [in] A boolean value indicates whether open the attachment in new window.
	 *             <ul>
	 *             <li><code>true</code> indicates to open the attachment in new window.
	 *             <li><code>false</code> indicates not.
	 *             </ul>
	 * @return Return a new created action.
	 * @throws PDFException
	 *             If <code>destination</code> is <code>null</code>, throws exception with
	 *             code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).
	 * @see #createEmbeddedGotoAction(PDFEmbeddedGotoActionTarget, PDFAttachment, String, boolean)
	 * @see #createRemoteGotoAction(String, PDFDestination)
	 * @see #createRemoteGotoAction(String, String)
	 * @see PDFEmbeddedGotoActionTarget
	 */
	@SneakyThrows
	public static PDFAction createEmbeddedGotoAction(PDFEmbeddedGotoActionTarget target, PDFAttachment attachment,
			PDFDestination destination, boolean bNewWindow) {
		// Only destination is checked here. setTarget and setAttachment check target and
		// attachment, and throw -9 for null or a zero handle.
		if (destination == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long actionHandle = new Long(0);
		int retCode = Na_newAction(TYPE_EMBEDDEDGOTO, actionHandle);
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		PDFEmbeddedGotoAction embedAction = new PDFEmbeddedGotoAction(actionHandle);
		// The setters run in this order: destination, target, new-window flag, attachment. The
		// first one to throw ends the call.
		try {
			embedAction.setDestination(destination);
			embedAction.setTarget(target);
			embedAction.setNewWindow(bNewWindow);
			embedAction.setAttachment(attachment);
		} catch (Throwable t) {
			embedAction.release();
			throw t;
		}
		return embedAction;
	}
	
	/**
	 * Creates an embedded goto action with embedded target, attachment,
	 * name-based destinaton and the boolean value that indicates whether open the attachment in new window.
	 * <p>
	 * Launches the file that embedded in  <code>attachment</code> and
	 * displays the file in a destination. It uses a name-based destination.
	 * 
	 * @param target
	 *            [in] Specify the target.
	 * @param attachment
	 *            [in] Specify the attachment.
	 * @param destName
	 *            [in] Specify name-based destination.
	 * @param bNewWindow
	 *            [in] A boolean value indicates whether open the attachment in new window.
	 *             <ul>
	 *             <li><code>true</code> indicates to open the attachment in new window.
	 *             <li><code>false</code> indicates not.
	 *             </ul>
	 * @return Return a new created action.
	 * @throws PDFException
	 *             If <code>destName</code> is <code>null</code>, throws exception with
	 *             code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).
	 * @see #createEmbeddedGotoAction(PDFEmbeddedGotoActionTarget, PDFAttachment, PDFDestination, boolean)
	 * @see #createRemoteGotoAction(String, PDFDestination)
	 * @see #createRemoteGotoAction(String, String)
	 * @see PDFEmbeddedGotoActionTarget
	 */
	@SneakyThrows
	public static PDFAction createEmbeddedGotoAction(PDFEmbeddedGotoActionTarget target, PDFAttachment attachment,
			String destName, boolean bNewWindow) {
		// Same rule as the double-based variant. Target and attachment are left to their setters.
		if (destName == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long actionHandle = new Long(0);
		int retCode = Na_newAction(TYPE_EMBEDDEDGOTO, actionHandle);
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		PDFEmbeddedGotoAction embedAction = new PDFEmbeddedGotoAction(actionHandle);
		try {
			embedAction.setDestName(destName);
			embedAction.setTarget(target);
			embedAction.setNewWindow(bNewWindow);
			embedAction.setAttachment(attachment);
		} catch (Throwable t) {
			embedAction.release();
			throw t;
		}
		return embedAction;
	}
	
	/**
	 * Creates a goto action with a magnification factor.
	 * 
	 * @param destination
	 *            [in] Specify double-based destination.
	 * @return Return a new created action.
	 * @throws PDFException
	 *             If <code>destination</code> is <code>null</code>, throws exception with
	 *             code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).
	 * @see PDFDestination
	 * @see PDFGotoAction
	 */
	@SneakyThrows
	public static PDFAction createGotoAction(PDFDestination destination) {
		if (destination == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long actionHandle = new Long(0);
		int retCode = Na_newAction(TYPE_GOTO, actionHandle);
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		PDFGotoAction gotoAction = new PDFGotoAction(actionHandle);
		gotoAction.setDestination(destination);
		return gotoAction;
	}
	
	/**
	 * Creates a hide action.
	 * 
	 * @param fields
	 *            [in] Specify the field names to show or hide.
	 * @param bHide
	 *            [in] A boolean value indicates to hide the fields or not.
	 * <ul>
	 * <li><code>true</code> indicates to hide the specified fields.
	 * <li><code>false</code> indicates to show the specified fields.
	 * </ul>
	 * @return Return a new created action.
	 * @see PDFHideAction
	 */
	@SneakyThrows
	public static PDFAction createHideAction(String[] fields, boolean bHide) {
		// There is no argument check here. fields goes to setFields exactly as given.
		Long actionHandle = new Long(0);
		int retCode = Na_newAction(TYPE_HIDE, actionHandle);
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		PDFHideAction hideAction = new PDFHideAction(actionHandle);
		hideAction.setFields(fields);
		hideAction.setHide(bHide);
		return hideAction;
	}
	
	/**
	 * Creates an import data action with attachment specified.
	 * 
	 * @param attachment
	 *	          [in] Specify an objection of {@link PDFAttachment} class.    
	 * @return Return a new created action with <code>attachment</code> specified.
	 * @throws PDFException
	 *             <ol>
	 *             <li>If <code>attachment</code> is <code>null</code>, throws
	 *             exception with code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).</li>
	 *             <li>If <code>dataHandle</code> of <code>attachment</code> equals to 0, throws
	 *             exception with code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).</li>
	 *             </ol>
	 * @see #createJavascriptAction(String)
	 * @see #createResetFormAction(int, String[])
	 * @see #createSubmitFormAction(int, String[], PDFAttachment)
	 */
	@SneakyThrows
	public static PDFAction createImportDataAction(PDFAttachment attachment) {
		// An attachment whose handle is 0 is rejected the same way as null, before any native
		// action is created.
		if (attachment == null || attachment.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long actionHandle = new Long(0);
		int retCode = Na_newAction(TYPE_IMPORTDATA, actionHandle);
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		PDFImportDataAction dataAction = new PDFImportDataAction(actionHandle);
		dataAction.setAttachment(attachment);
		return dataAction;
	}
	
	/**
	 * Creates a javascript action with javascript specified.
	 * 
	 * @param js
	 *            [in] Specify the javascript text.    
	 * @return Return a new created action with <code>js</code> specified.
	 * @throws PDFException
	 *             If <code>js</code> is <code>null</code>, throws
	 *             exception with code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).
	 * @see #createImportDataAction(PDFAttachment)
	 * @see #createResetFormAction(int, String[])
	 * @see #createSubmitFormAction(int, String[], PDFAttachment)
	 * @see PDFJavascriptAction
	 */
	@SneakyThrows
	public static PDFAction createJavascriptAction(String js) {
		// Only null is rejected. An empty script passes.
		if (js == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long actionHandle = new Long(0);
		int retCode = Na_newAction(TYPE_JAVASCRIPT, actionHandle);
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		PDFJavascriptAction jsAction = new PDFJavascriptAction(actionHandle);
		jsAction.setJavascript(js);
		return jsAction;
	}
	
	/**
	 * Creates a launch action with file name, default path, operation , parameters specified, and a boolean value
	 * that indicates whether open the file in new window.
	 * 
	 * @param file
	 *            [in] Specify the file name that will be launched.    
	 * @param defaultPath
	 *            [in] Specify file's default path.
	 * @param operation
	 *            [in] Specify the operation command.
	 * 			  operation can be an empty string to indicate that no operation command given.
	 * @param parameters
	 *            [in] Specify the parameters.
	 * @param bNewWindow
	 *            [in] A boolean value indicates whether open the file in new window.
	 *             <ul>
	 *             <li><code>true</code> indicates to open the file in new window.
	 *             <li><code>false</code> indicates not.
	 *             </ul>
	 * @return Return a new created action with <code>file</code>, <code>defaultPath</code>, <code>operation</code>, 
	 * 			<code>parameters</code> and <code>bNewWindow</code> specified.
	 * @throws PDFException
	 *             <ol>
	 *             <li>If <code>file</code> is <code>null</code>, throws
	 *             exception with code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).</li>
	 *             <li>If <code>file</code> is empty string or full of blanks, throws
	 *             exception with code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).</li>
	 *             </ol>
	 * @see PDFLaunchAction
	 */
	@SneakyThrows
	public static PDFAction createLaunchAction(String file, String defaultPath, String operation, String parameters,
			boolean bNewWindow) {
		
	    // trim() makes whitespace-only names fail too: "   " trims to length 0 and throws -9.
	    // defaultPath, operation and parameters are not checked here.
	    if (file == null || file.trim().length() == 0)
            throw new PDFException(PDFException.ERRCODE_PARAM);
	    
		Long actionHandle = new Long(0);
		int retCode = Na_newAction(TYPE_LAUNCH, actionHandle);
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		PDFLaunchAction launchAction = new PDFLaunchAction(actionHandle);
		launchAction.setFileName(file);
		launchAction.setDefaultPath(defaultPath);
		launchAction.setOperation(operation);
		launchAction.setParameters(parameters);
		launchAction.setNewWindow(bNewWindow);
		return launchAction;
	}
	
	/**
	 * Creates a named action with name string specified.
	 * 
	 * @param name
	 *            [in] Specify the name string.    
	 * @return Return a new created action.
	 * @throws PDFException
	 *             If <code>name</code> is <code>null</code>, throws
	 *             exception with code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).
	 * @see #createJavascriptAction(String)
	 * @see #createImportDataAction(PDFAttachment)
	 * @see #createResetFormAction(int, String[])
	 * @see #createSubmitFormAction(int, String[], PDFAttachment)
	 * @see PDFNamedAction
	 */
	@SneakyThrows
	public static PDFAction createNamedAction(String name) {
		// Only null is rejected. The content of the name is not checked here.
		if (name == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long actionHandle = new Long(0);
		int retCode = Na_newAction(TYPE_NAMED, actionHandle);
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		PDFNamedAction namedAction = new PDFNamedAction(actionHandle);
		namedAction.setName(name);
		return namedAction;
	}
	
	/**
	 * Creates a reset form action with fields and flags specified.
	 * 
	 * @param flags
	 *            [in] A set of reset flag. 
	 *            
	 * @param fields
	 *            [in] Specify the fields' names to select the specified fields.    
	 * @return Return a new created action with <code>fields</code> and <code>flags</code> specified.
	 * @throws PDFException
	 *             If <code>fields</code> is <code>null</code>, throws
	 *             exception with code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).
	 * @see #createImportDataAction(PDFAttachment)
	 * @see #createJavascriptAction(String)
	 * @see #createSubmitFormAction(int, String[], PDFAttachment)
	 * @see PDFResetFormAction
	 */
	@SneakyThrows
	public static PDFAction createResetFormAction(int flags, String[] fields) {
		// An empty fields array passes here, unlike in createSubmitFormAction.
		if (fields == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long actionHandle = new Long(0);
		int retCode = Na_newAction(TYPE_RESETFORM, actionHandle);
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		PDFResetFormAction resetAction = new PDFResetFormAction(actionHandle);
		resetAction.setFields(fields);
		resetAction.setFlags(flags);
		return resetAction;
	}
	
	/**
	 * Creates a submit form action with flags, fields and attachment specified.
	 * 
	 * @param flags
	 *            [in] A set of submit flag.
	 *             
	 * @param fields
	 *            [in] Specify the fields' names, it must not contain null or empty string.
	 * @param  attachment
	 *            [in] Specify the attachment to save fields and their values. 
	 * @return Return a new created action with <code>flags</code>, <code>fields</code> and <code>attachment</code>
	 * 	 specified.
	 * @throws PDFException
	 *             <ol>
	 *             <li>If <code>attachment</code> is <code>null</code>, throws
	 *             exception with code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).</li>
	 *             <li>If <code>fields</code> is <code>null</code>, or is empty array, 
	 *             or contains null or empty string, throws
	 *             exception with code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).</li>
	 *             </ol>
	 * @see #createImportDataAction(PDFAttachment)
	 * @see #createJavascriptAction(String)
	 * @see #createResetFormAction(int, String[])
	 * @see PDFSubmitFormAction
	 */
	@SneakyThrows
	public static PDFAction createSubmitFormAction(int flags, String[] fields, PDFAttachment attachment) {
		// An empty array is rejected here, unlike in createResetFormAction.
		if (fields == null || fields.length == 0 || attachment == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// Every entry must be non-null and non-blank, so {"name", " "} throws at index 1. All
		// checks finish before Na_newAction, so no native action is created on failure.
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] == null || fields[i].trim().length() == 0) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
		}
		
		Long actionHandle = new Long(0);
		int retCode = Na_newAction(TYPE_SUBMITFORM, actionHandle);
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		PDFSubmitFormAction submitAction = new PDFSubmitFormAction(actionHandle);
		submitAction.setFields(fields);
		submitAction.setFlags(flags);
		submitAction.setAttachment(attachment);
		return submitAction;
	}
	
	/**
	 * Creates a URI action with URI and a boolean value specified that indicates whether to track mouse position.
	 * 
	 * @param uri
	 *            [in] Specify URI text string.
	 * 			  
	 * @param bTrackMousePos
	 *            [in] A boolean value indicates to track mouse position or not. 
	 *             <ul>
	 *             <li><code>true</code> indicates to track mouse position
	 *             <li><code>false</code> indicates to not track mouse position
	 *             </ul>
	 * @return Return a new created action with <code>uri</code> and <code>bTrackMousePos</code> specified.
	 * @throws PDFException
	 *             If <code>uri</code> is <code>null</code>, throws
	 *             exception with code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).
	 * @see #createImportDataAction(PDFAttachment)
	 * @see #createJavascriptAction(String)
	 * @see PDFURIAction
	 */
	@SneakyThrows
	public static PDFAction createURIAction(String uri, boolean bTrackMousePos) {
		if (uri == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Long actionHandle = new Long(0);
		int retCode = Na_newAction(TYPE_URI, actionHandle);
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		PDFURIAction uriAction = new PDFURIAction(actionHandle);
		uriAction.setURL(uri);
		uriAction.setMapMousePos(bTrackMousePos);
		return uriAction;
	}
	
	/**
	 * Gets a PDFAction class by action handle specified.
	 * 
	 * @param actionHandle
	 *            [in] Specify the action handle.
	 * 
	 * @return Return a PDFAction object created by <code>actionHandle</code>,
	 *         or <code>null</code> for a rendition action.
	 * @throws PDFException
	 *             If <code>actionHandle</code> equals to 0, throws
	 *             exception with code {@link com.zaltero.gsdk.PDFError#PARAM_ERROR}).
	 * 
	 * @see #createImportDataAction(PDFAttachment)
	 * @see #createJavascriptAction(String)
	 * @see #createSubmitFormAction(int, String[], PDFAttachment)
	 */
	@SneakyThrows
	private static PDFAction getAction(long actionHandle) {
		
		// A zero handle is the value release() leaves behind. It is rejected before any native
		// call.
		if (actionHandle == 0) { 
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// refType starts at TYPE_UNSUPPORTED (0). If Na_getActionType leaves it at 0, the switch
		// reaches default and throws.
		Integer refType = new Integer(0);
		Na_getActionType(actionHandle, refType);
		
		PDFAction action = null;
		switch (refType) {
			case PDFAction.TYPE_GOTO:
				action = new PDFGotoAction(actionHandle);
			break;
			
			case PDFAction.TYPE_HIDE:
				action = new PDFHideAction(actionHandle);
			break;
				
			case PDFAction.TYPE_IMPORTDATA:
				action = new PDFImportDataAction(actionHandle);
			break;
			
			case PDFAction.TYPE_JAVASCRIPT:
				action = new PDFJavascriptAction(actionHandle);
			break;
			
			case PDFAction.TYPE_LAUNCH:
				action = new PDFLaunchAction(actionHandle);
			break;
			
			case PDFAction.TYPE_NAMED:
				action = new PDFNamedAction(actionHandle);
			break;
			
			case PDFAction.TYPE_REMOTEGOTO:
				action = new PDFRemoteGotoAction(actionHandle);
			break;
			
			case PDFAction.TYPE_RESETFORM:
				action = new PDFResetFormAction(actionHandle);
			break;
			
			case PDFAction.TYPE_SUBMITFORM:
				action = new PDFSubmitFormAction(actionHandle);
			break;
			
			case PDFAction.TYPE_URI:
				action = new PDFURIAction(actionHandle);
			break;
			
			case PDFAction.TYPE_EMBEDDEDGOTO:
				action = new PDFEmbeddedGotoAction(actionHandle);
			break;
			
			// Rendition actions have no wrapper here, so null is returned for them, as the Javadoc
			// states. Callers must allow for null.
			case PDFAction.TYPE_RENDITION:
				action = null;
			break;
			
			// Any code not listed above, TYPE_UNSUPPORTED included, is an error rather than a null
			// result.
			default:
				throw new PDFException(-15);
		}
		
		return action;
		
	}
	
	/**
	 * To create a new {@link PDFAttachment} object that will take 
	 * the parameter <code>dataHandle</code> as its unique object ID.
	 * 
	 * @param dataHandle
	 *            [in] Specify the data handle.
	 * 
	 * @return Return a created {@link PDFAttachment} object.
	 */
	@SneakyThrows
	protected PDFAttachment createAttachment(long dataHandle) {
		PDFAttachment fileSpec = null;
		
		// The PDFAttachment(long) constructor is not public, so it is reached through reflection.
		Class<PDFAttachment> classPDDest = PDFAttachment.class;
		// This looks up the constructor that takes a single primitive long. newInstance receives
		// dataHandle boxed and unboxes it for that parameter. Reflection failures propagate as
		// checked exceptions thrown through @SneakyThrows.
		Constructor<PDFAttachment> ConstructorPDFAttachment_1 = classPDDest.getDeclaredConstructor(new Class[] {long.class});
		ConstructorPDFAttachment_1.setAccessible(true);
		fileSpec = ConstructorPDFAttachment_1.newInstance(new Object[] {dataHandle});
		// Restores the access flag on this Constructor object once the instance exists.
		ConstructorPDFAttachment_1.setAccessible(false);
		return fileSpec;
	}
	
	/**
	 * Gets the pointer of the current action.
	 * 
	 * @return Return the pointer of the current action.
	 */
	public long getHandle() {
		// Returns 0 after release().
		return dataHandle;
	}
	
	/**
	 * Gets the type of method that the action used. Values as follows:
	 * <ol>
	 * <li>{@link #TYPE_GOTO} to indicate it is a goto action.</li>
	 * <li>{@link #TYPE_REMOTEGOTO} to indicate it is a remote goto action.</li>
	 * <li>{@link #TYPE_EMBEDDEDGOTO} to indicate it is an embedded goto action.</li>
	 * <li>{@link #TYPE_URI} to indicate it is an URI action.</li>
	 * <li>{@link #TYPE_LAUNCH} to indicate it is an launch action.</li>
	 * <li>{@link #TYPE_JAVASCRIPT} to indicate it is an javascript action.</li>
	 * <li>{@link #TYPE_HIDE} to indicate it is an hide action.</li>
	 * <li>{@link #TYPE_NAMED} to indicate it is an named action.</li>
	 * <li>{@link #TYPE_SUBMITFORM} to indicate it is an submit form action.</li>
	 * <li>{@link #TYPE_RESETFORM} to indicate it is an reset form action.</li>
	 * <li>{@link #TYPE_IMPORTDATA} to indicate it is an import data action.</li>
	 * <li>{@link #TYPE_UNSUPPORTED} to indicate it is a currently unsupported action.</li>
	 * </ol>
	 * 
	 * @return The type of method that the action used.
	 */
	public int getType() {
		// Reads the field set at construction, not the native object. It becomes TYPE_UNSUPPORTED
		// after release().
		return this.actionType;
	}
	
	/**
	 * Releases current action. 
	 * 
	 * @see PDFAnnot#setAction(PDFAction)
	 * @see PDFLink#setAction(PDFAction)
	 */
	@SneakyThrows
	public void release() {
			
		// The handle and the type are cleared only after a zero result, so a failed release leaves
		// dataHandle and actionType unchanged.
		int retCode = Na_release(dataHandle);
		if (retCode != 0) {
			throw new PDFException(retCode);
		}
		
		// After this, methods that check for a zero handle, such as those of
		// PDFEmbeddedGotoAction, throw 9999.
		actionType = TYPE_UNSUPPORTED;
		dataHandle = 0;
	}
	
	protected native int Na_release(long dataHandle);
	
	/**
	 * Unique ID of the action object.
	 */
	protected long dataHandle = 0;
	
	/**
	 * The type of each action.
	 */
	protected int actionType = TYPE_UNSUPPORTED;

	/**
	 * The constructor of {@link #PDFAction(long)}
	 * 
	 * @param dataHandle
	 *            [in] Specify the pointer of the current action.
	 */
	protected PDFAction(long dataHandle) {
		// Every action starts as TYPE_UNSUPPORTED. Subclass constructors assign their own type
		// after super(), as PDFEmbeddedGotoAction does.
		this.dataHandle = dataHandle;
		actionType = TYPE_UNSUPPORTED;
	}
}
