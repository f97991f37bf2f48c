package com.zaltero.gsdk.pdf;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.utils.DateTime;

import lombok.SneakyThrows;

/**
 * This class provides the capability to set metadata in a general way and get metadata of a {@link PDFDocument}. 
 * Meanwhile, all metadata can be either read or set.
 */
public class PDFMetadata {
	/**
	 * Only a reference to the document is kept. Each native call reads mdoc.getHandle() at call
	 * time.
	 */
	private PDFDocument mdoc = null;
	
	
	protected PDFMetadata(PDFDocument doc) {
		mdoc = doc;
	}
	
	protected native int Na_getDateTime(long handle, String tag, DateTime dateTime);
	
	protected native String Na_getString(long handle, String tag, Integer isError);
	
	protected native int Na_setDateTime(long handle, String tag, DateTime dateTime);
	
	protected native int Na_setString(long handle, String tag, String value);
	

	/**
	 * This method obtains the specified datetime metadata.
	 * <br>
	 * If one of datetime items is not in the PDF document, do nothing.
	 *
	 * @param tag [in] The tag of the datetime metadata. Refer to the values beginning with <i>TAG_</i> in {@link PDFDocument}.
	 * @return A {@link DateTime} object containing the datetime of the document, or null if the item is not found.
	 * @exception PDFException with error code
	 *     <ul>
	 * <li>{@link PDFError#INVALID_HANDLE}, if the document is null.</li>
	 * <li>{@link PDFError#PARAM}, if <code>tag</code> is null or an invalid value</li>
	 * <li>{@link PDFError#DATEFORMAT}, if datetime format of <code>key</code> is invalid in PDF document </li>
	 * </ul>
	 */
	@SneakyThrows
	public DateTime getDateTime(String tag) {
		// Only a null document is rejected here. A zero document handle reaches native code,
		// unlike in getString, which checks both.
		if(mdoc == null) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// A null, empty or whitespace-only tag is a parameter error, -9. Any other tag is passed
		// untrimmed.
		if(tag == null || tag.trim().length() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// Native code fills this object; on -14 it is discarded and null is returned.
		DateTime date = new DateTime();
		int err = Na_getDateTime(mdoc.getHandle(), tag, date);
		
		// -14 means the item was not found
		if(err != 0 && err != -14) {
			throw new PDFException(err);
		}
		
		if(err == -14) {
			return null;
		}
		
		return date;
	}
	
	/**
	 * This method obtains the specified string metadata.
	 *
	 * @param tag [in] The tag of the string metadata. Refer to the values beginning with <i>TAG_</i> in {@link PDFDocument}.
	 * @return A string containing the metadata corresponding to <code>tag</code>, or null if the item is not found.
	 * @exception PDFException with error code
	 *     <ul>
	 * <li>{@link PDFError#INVALID_HANDLE}, if the document is null or doesn't have a valid handle.</li>
	 * <li>{@link PDFError#PARAM}, if <code>tag</code> is null or an invalid value </li>
	 * <li>{@link PDFError#INVALID_PSWCIPHER}, if the password cipher is invalid.</li>
	 * </ul>
	 */
	@SneakyThrows
	public String getString(String tag) {
		if(mdoc == null || mdoc.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if(tag == null || tag.trim().length() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// The string is the return value, so the error code comes back through this boxed Integer.
		// It is built with new to avoid a shared cached instance.
		Integer err = new Integer(0);
		String ret = Na_getString(mdoc.getHandle(), tag, err);
		
		if(err.intValue() != 0 && err.intValue() != -14) {
			throw new PDFException(err);
		}
		
		// On -14 any string that came back is ignored and null is returned.
		return err.intValue() == -14 ? null : ret;
	}

	
	/**
	 * This method sets the specified datetime metadata. If target metadata item is non-exist, it will be added to the document.
	 *
	 * @param tag [in] The tag of the datetime metadata. Refer to the values beginning with <i>TAG_</i> in {@link PDFDocument}.
	 * @param date [in] A {@link DateTime} object containing the new datetime.
	 * @exception PDFException with error code
	 *     <ul>
	 * <li>{@link PDFError#INVALID_HANDLE}, if the document is null.</li>
	 * <li>{@link PDFError#PARAM}, if <code>tag</code> or <code>date</code>
	 * is null or an invalid value</li>
	 * <li>{@link PDFError#OUT_OF_MEMORY}, if failed to allocate memory</li>
	 *     </ul>
	 */
	@SneakyThrows
	public void setDateTime(String tag, DateTime date) {
		if(mdoc == null) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Only null is rejected for date; its fields are not checked here.
		if(tag == null || tag.trim().length() == 0 || date == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// There is no not-found case here: any nonzero code throws.
		int err = Na_setDateTime(mdoc.getHandle(), tag, date);
		
		if(err != 0) {
			throw new PDFException(err);
		}
	}
	
	/**
	 * This method sets the specified string metadata. If target metadata item is non-exist, it will be added to the document.
	 *
	 * @param tag [in] The tag of the string metadata. Refer to the values beginning with <i>TAG_</i> in {@link PDFDocument}.
	 * @param value [in] A string containing the new metadata value.
	 * @exception PDFException with error code
	 *     <ul>
	 * <li>{@link PDFError#INVALID_HANDLE}, if the document is null.</li>
	 * <li>{@link PDFError#PARAM}, if <code>tag</code> or <code>value</code> is null or an invalid value</li>
	 * </ul>
	 */
	@SneakyThrows
	public void setString(String tag, String value) {
		if(mdoc == null) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Only null is rejected for value. The tag must still be non-blank.
		if(tag == null || tag.trim().length() == 0 || value == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int err = Na_setString(mdoc.getHandle(), tag, value);
		
		if(err != 0) {
			throw new PDFException(err);
		}
	}
}
