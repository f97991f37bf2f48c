package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFAttachment;

/**
 * ImportData action wrapper. The base constructor stores the handle, then actionType is set to 11.
 */
public class PDFImportDataAction extends PDFAction {

	protected PDFImportDataAction(long dataHandle) {
		super(dataHandle);
		this.actionType = 11;
	}

	/**
	 * Get the data file of the ImportData action.This data file
	 * is a PDFAttachment object in the PDF document catalog's list of 
	 * embedded files.</br>
	 * 
	 * @return if the data file of the ImportData action is not empty, 
	 *         return the pointer of {@link PDFAttachment}. Otherwise, return null.</br>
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
			// A zero handle means the action has no data file, and null is returned.
			if (0 == attach_handle.longValue()) {
				return null;
			}
			// A failure to build the wrapper is printed and swallowed. Null can therefore also
			// come back for a nonzero handle.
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
	 * Set the data file of the ImportData action.This data file
	 * is a PDFAttachment object in the PDF document catalog's list of 
	 * embedded files.</br>
	 * 
	 * @param attachment [in] The data file of the ImportData action. Cannot be null.</br>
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
			if (0 == dataHandle) {
				throw new PDFException(PDFException.ERRCODE_HANDLER);
			}

			// An attachment whose handle is zero is rejected with -9, just like null.
			if (null == attachment || 0 == attachment.getHandle()) {
				throw new PDFException(PDFException.ERRCODE_PARAM);
			}

			int ret = Na_setAttachment(dataHandle, attachment.getHandle());
			if (ret != 0) {
				throw new PDFException(ret);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	protected native int Na_getAttachment(long importdataaction_handle,
			Long attach_handle);

	protected native int Na_setAttachment(long importdataaction_handle,
			long handle);

	/** Throws a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
