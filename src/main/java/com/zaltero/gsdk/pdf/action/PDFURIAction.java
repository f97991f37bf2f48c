package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;

/**
 * A uniform resource identifier action represents an action taken by a PDF viewer 
 * that opens a special URI with a web page. Any type of URI that could be opened in a web page is applicable.
 */
public class PDFURIAction extends PDFAction
{
	protected PDFURIAction(long handle)
	{
		super(handle);
		// This class always reports type code 4.
		this.actionType = 4;
	}
	
	/**
	 * Get a string of the Uniform Resource Locator of the action.
	 */
	public String getURL() throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Integer errCode = new Integer(0);
		String retStr = Na_getURL(dataHandle, errCode);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
		// A null URL from the native call becomes an empty string, so this method never returns
		// null.
		return (retStr == null) ? "" : retStr;
	}
	
	/**
	 * Gets the status of current action. If this action would be triggered by "onMouseUp" event,
	 * this member specifies whether the coordinates of the mouse cursor, expressed in mapping dimensions, 
	 * shall be transmitted as part of the URI.
	 */
	public boolean isMapMousePos() throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// The value starts as false and is unboxed on return. A nonzero result code from the native
		// call is thrown.
		Boolean isMapPosition = new Boolean(false);
		int errCode = Na_isMapPosition(dataHandle, isMapPosition);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
		return isMapPosition;
	}
	
	/**
	 * Set the status of current action. If this action will be triggered by "onMouseUp" event,
	 * this value specifies whether the coordinates of the mouse cursor, expressed in mapping dimensions, 
	 * shall be transmitted as part of the URI.
	 * @param	mapMousePos	The new status of current action.
	 */
	public void setMapMousePos(boolean mapMousePos) throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// Any boolean is accepted. A nonzero result code from the native call is thrown.
		int errCode = Na_setMapPosition(dataHandle, mapMousePos);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
	}
	
	/**
	 * Set the Uniform Resource Locator of the action.
	 * @param	url	A new URL.
	 */
	public void setURL(String url) throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		else if (url == null)
		{
			// Null is rejected before the native call. An empty string is passed through, and its
			// handling is left to the native call.
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int errCode = Na_setURL(dataHandle, url);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
	}
	
	/**@name Native Methods*/

	//@{
	protected native String Na_getURL(long dataHandle, Integer errCode);
	
	protected native int Na_isMapPosition(long dataHandle, Boolean isMapPosition);
	
	protected native int Na_setMapPosition(long dataHandle, boolean mapMousePos);
	
	protected native int Na_setURL(long dataHandle, String url);
	//@}
}
