package com.zaltero.gsdk.pdf;

import com.zaltero.gsdk.PDFException;

import java.lang.reflect.Constructor;

import lombok.SneakyThrows;

/**
 * This class represents the list of embedded attachment files in a PDF
 * document.
 * <p>
 * Embedded attachment is thought as an attached attachment file in a PDF
 * document. An example of embedded attachment files is shown below:
 * <p>
 * <img src="../../attachment/images/pdf.attach.PNG">
 * <p>
 * Using {@link #getAttachment(int)}, you could get a specific embedded
 * attachment file in a PDF document. Then, through
 * {@link PDFAttachment#open(String, String)}, you can obtain and open the
 * attachment file to check its data, although it is not recommended for some
 * attachment types, such as an excel file. Through
 * {@link PDFAttachment#extract(String)}, you can extract the attachment file
 * over there.
 */
public class PDFAttachments {
	/**
	 * Zero marks a released or never-set handle. Every public method checks it first and throws
	 * 9999, the code the javadoc calls e_ErrInvalidHandle.
	 */
	private long mAttachmentsHandle = 0;
	private PDFDocument document = null;

	protected PDFAttachments(long handle) {
		mAttachmentsHandle = handle;
	}
	
	protected native int Na_countAttachment(long handle, Integer count);
	
	protected native int Na_getAttachment(long handle, int index, Long attchment);
	
	protected native int Na_insertAttachment(long handle, int index, long attachment);
	
	protected native int Na_removeAttachment(long handle, long attachment);
	
	protected native int Na_release(long handle);
			
	/**
	 * This method is used to create an attachment object wrapping the given handle.
	 *
	 * @param handle
	 *          [in] The C pointer to an attachment.
	 * @return
	 *          PDFAttachment type.
	 */
	@SneakyThrows
	private PDFAttachment createAttachment(long handle) {
		// Reflection reaches the (long) constructor whatever its access level. Checked reflection
		// exceptions escape unchecked through @SneakyThrows.
		Constructor<PDFAttachment> c = PDFAttachment.class.getDeclaredConstructor(long.class);
		c.setAccessible(true);
		PDFAttachment attachmentFile = c.newInstance(handle);
		// Accessibility is reset only on success. If newInstance throws, this line is skipped.
		c.setAccessible(false);
		return attachmentFile;
	}

	/**
	 * This method is used to count how many attachments are contained in this
	 * PDFAttachments object.
	 * 
	 * @return The number of attachments.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @see #getAttachment(int index)
	 * @see #insertAttachment(int index, PDFAttachment attachment)
	 * @see #removeAttachment(PDFAttachment attachment)
	 */
	@SneakyThrows
	public int countAttachment() {
		if (mAttachmentsHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// The count comes back through this boxed object, so it is built with new. Autoboxing or
		// Integer.valueOf(0) could hand the call a cached instance shared by the whole JVM.
		Integer countRet = new Integer(0);
		int err = Na_countAttachment(mAttachmentsHandle, countRet);
		if (err != 0) {
			throw new PDFException(err);
		}

		return countRet;
	}
	
	/**
	 * This method is used to get the Attachment object of a specified index
	 * position.
	 * 
	 * @param index
	 *          Attachment index. Valid range: [0, count -1].
	 * @return {@link PDFAttachment},or null if failed.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @see #countAttachment()
	 */
	@SneakyThrows
	public PDFAttachment getAttachment(int index) {
		if (mAttachmentsHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		// A negative index returns null without reaching native code, the same result as
		// not-found. The upper bound is left to the native call.
		if (index < 0) {
			return null;
		}
		Long attachementHandle = new Long(0);
		int err = Na_getAttachment(mAttachmentsHandle, index, attachementHandle);

		// -14 means the attachment was not found
		if (err != 0 && err != -14) {
			throw new PDFException(err);
		}
		
		// -14 is the only error turned into a null result; every other nonzero code has already
		// thrown.
		if(err == -14) {
			return null;
		}
		
		PDFAttachment attachment = null;
		// A failure to build the wrapper is printed and reported as null, so callers cannot tell
		// it from a missing attachment.
		try {
			attachment = createAttachment(attachementHandle);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return attachment;
	}
		
	/**
	 * This method is used to insert a {@link PDFAttachment} object before the
	 * specified index position.
	 * 
	 * @param index
	 *          The index position. Valid range: [0, count].
	 * @param attachment
	 *          {@link PDFAttachment} to be inserted.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @exception PDFException
	 *                with error code e_ErrParam, if <code>attachment</code> is
	 *                null or the handle in it is zero, or <code>index</code> is
	 *                negative.
	 * @see #countAttachment()
	 */
	@SneakyThrows
	public void insertAttachment(int index, PDFAttachment attachment) {
		if (mAttachmentsHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		// -9 is the parameter error, e_ErrParam. The upper index bound, count, is not checked
		// here.
		if (attachment == null || 0 == attachment.getHandle() || index < 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int err = Na_insertAttachment(mAttachmentsHandle, index, attachment.getHandle());

		if (err != 0) {
			throw new PDFException(err);
		}
	}
	
	/**
	 * This method is used to release PDFAttachments object. If you call it, all of
	 * the related PDFAttachment objects will lose their attachment data.
	 * 
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 */
	@SneakyThrows
	public void release() {
		if (mAttachmentsHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		int err = Na_release(mAttachmentsHandle);
		if (err != 0) {
			throw new PDFException(err);
		}
		// The handle is cleared only after the native release succeeds, so a failed release leaves
		// it set for another try. A second release after success throws 9999.
		mAttachmentsHandle = 0;
	}
	
	/**
	 * This method is used to remove a {@link PDFAttachment} object from the list
	 * of embedded attachment files in the current PDF document.
	 * <p>
	 * The <code>attachment</code> will not be released when it has been removed
	 * successfully. After that, the current document will lose its attachment data.
	 * <p>
	 * If <code>attachment</code> is non-exist in the current PDF document, do
	 * nothing.
	 * 
	 * @param attachment
	 *          An embedded {@link PDFAttachment} object to be removed.
	 * @return <code>true</code> means the attachment file is removed
	 *         successfully.<code>false</code> means the file is non-exist in
	 *         the current document.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @exception PDFException
	 *                with error code e_ErrParam, if <code>attachment</code> is
	 *                null or the handle in it is zero.
	 * @see #insertAttachment(int index, PDFAttachment attachment)
	 * @see #countAttachment()
	 */
	@SneakyThrows
	public boolean removeAttachment(PDFAttachment attachment) {
		if (mAttachmentsHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		if(attachment == null || attachment.getHandle() == 0){
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int err = Na_removeAttachment(mAttachmentsHandle, attachment.getHandle());
		if (err != 0 && err != -14) {
			throw new PDFException(err);
		}

		// Only -14 yields false; every other nonzero code has already thrown.
		return err != -14;
	}
	
	/**
	 * This method is used to set the PDFDocument object, the PDFAttachment related
	 * to.
	 * 
	 * @param doc
	 *          [in] A PDFDocument type.
	 */
	protected void setDocument(PDFDocument doc) {
		document = doc;
	}

}
