package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;

/**
 * JavaScript action wrapper. The base constructor stores the handle, then actionType is set to 6.
 */
public class PDFJavascriptAction extends PDFAction {
	protected PDFJavascriptAction(long dataHandle) {
		super(dataHandle);
		this.actionType = 6;
	}

	/**
	 * Get the js script of the PDFJavascriptAction.</br>
	 * 
	 * @return if the js script of the PDFJavascriptAction is not empty, return
	 *         the js string. Otherwise, return an empty string.</br>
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
	public String getJavascript() {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			Integer error = new Integer(0);
			String ret = Na_getJavascript(dataHandle, error);

			// The status is checked before the string is used. A nonzero status throws even if
			// text came back.
			if (error.intValue() != 0) {
				throw new PDFException(error.intValue());
			}
			// A missing script becomes an empty string, so callers never see null.
			if (null == ret) {
				ret = "";
			}

			return ret;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Set the js script of the PDFJavascriptAction.</br>
	 * 
	 * @param js [in] Java script string.</br>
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
	public void setJavascript(String js) {
		try {
			int ret;
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// Only null is rejected. An empty script is passed on to native code.
			if (null == js) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}

			ret = Na_setJavascript(dataHandle, js);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	protected native int Na_setJavascript(long jsaction_handle, String js);

	protected native String Na_getJavascript(long jsaction_handle, Integer error);

	/** Throws a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
