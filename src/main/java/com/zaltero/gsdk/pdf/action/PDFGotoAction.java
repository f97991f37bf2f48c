package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;

/**
 * Goto action wrapper. The base constructor stores the handle, then actionType is set to 1.
 */
public class PDFGotoAction extends PDFAction {
	protected PDFGotoAction(long dataHandle) {
		super(dataHandle);
		this.actionType = 1;
	}

	/**
	 * Get the destination of the PDFGotoAction.</br>
	 * 
	 * @return the {@link PDFDestination} filled in from the action.</br>
	 * 
	 * @exception PDFException If the handle is invalid.
	 */
	public PDFDestination getDestination() {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// A new PDFDestination is passed to the native call each time and returned with
			// whatever it holds afterwards.
			PDFDestination destination = new PDFDestination();
			int ret = Na_getDestination(dataHandle, destination);
			if (ret != 0) {
				throw new PDFException(ret);
			}
			return destination;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Set the destination of the PDFGotoAction.</br>
	 * 
	 * @param destination [in] A valid pointer of {@link PDFDestination}.</br>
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
	public void setDestination(PDFDestination destination) {
		try {
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}
			// Null is rejected with -9 before the native call.
			if (null == destination) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}

			int ret = Na_setDestination(dataHandle, destination);
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	protected native int Na_getDestination(long gotoaction_handle,
			PDFDestination des);

	protected native int Na_setDestination(long gotoaction_handle,
			PDFDestination des);

	/** Throws a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
