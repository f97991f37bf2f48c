package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;

/**
 * GOTO action to the pages of other PDF files is a remote GOTO action.<br>
 * Destination represents the destination in other PDF file.
 */
public class PDFRemoteGotoAction extends PDFAction
{
	protected PDFRemoteGotoAction(long handle)
	{
		super(handle);
		// super(handle) runs first, so this code replaces any type value the base constructor
		// leaves. This class always reports type code 2.
		this.actionType = 2;
	}
	
	/**
	 * Get the destination name which the action refers to.
	 */
	public String getDestName() throws PDFException
	{
		// Every method here checks for a zero data handle first and throws before any native call
		// is made.
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Integer errCode = new Integer(0);
		String retStr = Na_getDestName(dataHandle, errCode);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
		// A null result from the native call is returned as an empty string, so this method never
		// returns null.
		return (retStr == null) ? "" : retStr;
	}
	
	/**
	 * Get the destination of the document, which describes the location of page and rectangle of rating view.
	 */
	public PDFDestination getDestination() throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// A new PDFDestination is passed to the native call and that same object is returned. A
		// nonzero int result from the call is thrown as a PDFException.
		PDFDestination pdfDest = new PDFDestination();
		int errCode = Na_getDestination(dataHandle, pdfDest);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
		return pdfDest;
	}
	
	/**
	 * Get the desk-based path or network path of file which the action refers to.
	 */
	public String getFileName() throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Integer errCode = new Integer(0);
		String retStr = Na_getFileName(dataHandle, errCode);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
		return (retStr == null) ? "" : retStr;
	}
	
	/**
	 * Set the destination name which the action refers to.
	 * @param	name	The destination name in the remote PDF file.
	 */
	public void setDestName(String name) throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		else if (name == null)
		{
			// A null name is rejected here. An empty string is passed on to the native call
			// unchanged.
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int errCode = Na_setDestName(dataHandle, name);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
	}
	
	/**
	 * Set the destination of the document, which describes the location of page and rectangle of rating view.
	 * @param	dest	An object of PDFDestination.
	 */
	public void setDestination(PDFDestination dest) throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		else if (dest == null)
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int errCode = Na_setDestination(dataHandle, dest);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
	}
	
	/**
	 * Set the desk-based path or network path of file which the action refers to.
	 * @param	fileName	The path of file which the action refers to.
	 */
	public void setFileName(String fileName) throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		else if (fileName == null)
		{
			// This follows the same rule as setDestName: null is rejected, and an empty path is
			// left to the native call.
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int errCode = Na_setFileName(dataHandle, fileName);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
	}
	
	/**@name Native Methods*/

	//@{
	protected native String Na_getDestName(long dataHandle, Integer errCode);
	
	protected native int Na_getDestination(long dataHandle, PDFDestination dest);
	
	protected native String Na_getFileName(long dataHandle, Integer errCode);
	
	protected native int Na_setDestName(long dataHandle, String name);
	
	protected native int Na_setDestination(long dataHandle, PDFDestination dest);
	
	protected native int Na_setFileName(long dataHandle, String fileName);
	//@}
}
