package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;

/**
 * A reset form action specifies the fields to reset on a form.
 */
public class PDFResetFormAction extends PDFAction
{
	protected PDFResetFormAction(long handle)
	{
		super(handle);
		// This class always reports type code 10.
		this.actionType = 10;
	}
	
	/**
	 * Get the field names in the reset form action.
	 */
	public String[] getFields() throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Integer errCode = new Integer(0);
		String[] retArray = Na_getFields(dataHandle, errCode);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
		// Unlike the string getters, the array is passed back unchanged, including when it is
		// null.
		return retArray;
	}
	
	/**
	 * Get the flags of the action.
	 */
	public int getFlags() throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// The value starts at -1 and is unboxed on return. The native call's result code is not
		// checked.
		Integer iFlags = new Integer(-1);
		Na_getFlags(dataHandle, iFlags);
		return iFlags;
	}
	
	/**
	 * Set the field names in the reset form action.
	 * @param	fields An array of string. <br>
	 * Can not be null or have zero length.
	 */
	public void setFields(String[] fields) throws PDFException {
		if (dataHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		else if (fields == null || fields.length == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		else {
			// Each name must be non-null and contain a non-whitespace character. For example,
			// {"Name", "  "} is rejected, so blank names never reach the native call.
			for (int i = 0; i < fields.length; i++) {
				if (fields[i] == null || fields[i].trim().length() == 0) {
					throw new PDFException(PDFException.ERRCODE_PARAM);
				}
			}
		}
		// The array length is passed explicitly alongside the array.
		int errCode = Na_setFields(dataHandle, fields, fields.length);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
	}
	
	/**
	 * Set the flags of the action.
	 * @param	flags	The new flags of the action.
	 */
	public void setFlags(int flags) throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		Na_setFlags(dataHandle, flags);
	}
	
	/**@name Native Methods*/

	//@{
	protected native String[] Na_getFields(long dataHandle, Integer errCode);
	
	protected native int Na_getFlags(long dataHandle, Integer iFlags);
	
	protected native int Na_setFields(long dataHandle, String[] fields, int length);
	
	protected native int Na_setFlags(long dataHandle, int flags);
	//@}
}
