package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;

/**
 * Hide action wrapper. The base constructor stores the handle, then actionType is set to 7.
 */
public class PDFHideAction extends PDFAction {
	protected PDFHideAction(long dataHandle) {
		super(dataHandle);
		this.actionType = 7;
	}

	/**
	 * Check whether hide or show form fields in the Hide action.</br>
	 * 
	 * @return if form fields in the Hide action is hide, return true.
	 *         Otherwise, return false.</br>
	 * 
	 * @exception PDFException If the handle is invalid.
	 */
	public boolean isHide() {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			// Starts false, so if the native call leaves it unset the action reads as show rather
			// than hide.
			Boolean isHide = new Boolean(false);
			Na_isHide(dataHandle, isHide);

			return isHide.booleanValue();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Set hide or show form fields in the Hide action.</br>
	 * 
	 * @param isHide [in] If true, hide form fields. If false, show form fields.</br>
	 * 
	 * @exception PDFException If the handle is invalid.
	 */
	public void setHide(boolean isHide) {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			Na_setHide(dataHandle, isHide);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Get form field names affected in the Hide action.</br>
	 * 
	 * @return if form field names in the Hide action is not empty, return
	 *         these form field names. Otherwise, return null.</br>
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
	public String[] getFields() {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			Integer error = new Integer(0);
			String[] Rtnstr = Na_getFields(dataHandle, error);
			// With status 0 the array is returned as is, null included. Unlike the string getters,
			// there is no empty fallback.
			if (error.intValue() == 0) {
				return Rtnstr;
			}
			throw new PDFException(error.intValue());
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Set form field names in the Hide action.</br>
	 * 
	 * @param fields [in] Form field names. Cannot be null.</br>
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
	public void setFields(String[] fields) {
		try {
			int ret;
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// An empty array is rejected just like null.
			if (null == fields || fields.length <= 0) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}
			for (int i = 0; i < fields.length; i++) {
				// Every name must be non-null and contain something other than whitespace. For
				// example, {"a", " "} fails on the second entry. One bad entry rejects the whole
				// array before native code is reached, so nothing is partially set.
				if (null == fields[i] || fields[i].trim().length() == 0)
					throw new PDFException(PDFException.ERRCODE_PARAM);
			}
			// The count goes to the native call alongside the array and always equals
			// fields.length.
			ret = Na_setFields(dataHandle, fields, fields.length);

			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	protected native int Na_isHide(long hide_handle, Boolean isHide);

	protected native int Na_setHide(long hide_handle, boolean isHide);

	protected native String[] Na_getFields(long hide_handle, Integer error);

	protected native int Na_setFields(long hide_handle, String[] field_names,
			int size);

	/** Throws a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
