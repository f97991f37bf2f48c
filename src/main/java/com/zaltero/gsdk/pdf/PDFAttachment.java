package com.zaltero.gsdk.pdf;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.utils.DateTime;
import com.zaltero.gsdk.utils.FileHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class brings standard functions of attachment objects.
 *
 * @see  {@link com.zaltero.gsdk.pdf.PDFAttachmentsTree PDFAttachmentsTree}
 */
public class PDFAttachment {
	/**
	 * 0 means no native attachment, whether none was ever set or release has run. Every instance
	 * method checks it first.
	 */
	private long mAttachmentHandle = 0;

	/**
	 * Private, so instances are only made by create with a handle returned from native code.
	 */
	private PDFAttachment(long handle) {
		this.mAttachmentHandle = handle;
	}

	/**
	 * Create an attachment-object, put it into the PDFAttachmentsTreee.
	 * 
	 * @param doc PDFDocument object which creates the attachment.
	 * @return 	attachment The attachment object created.
	 * @throws 	PDFException
	 *             If PDFDocument object is null, throw
	 *             e_errParams exception.	If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 */
	public static PDFAttachment create(PDFDocument doc) throws PDFException {
		// A document whose handle is 0 is rejected with -9, the same as a null document.
		if (doc == null || doc.getHandle() == 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);
		Long handle = new Long(0);
		int errCode = Na_create(doc.getHandle(), handle);
		if (errCode != 0)
			throw new PDFException(errCode);

		// The Long is unboxed to the long constructor argument. This is reached only when errCode
		// is 0.
		return new PDFAttachment(handle);
	}

	/**
	 * Get the checksum of the attachment.
	 * 
	 * @return 	checksum The checksum of the attachment.
	 * @throws 	PDFException
	 *             If attachment handle is null, throw
	 *             e_errHandle exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public int[] getCheckSum() throws PDFException {

		// The handle check runs before anything else, so a released attachment reports 9999.
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Integer errCode = new Integer(0);
		int[] checksum;

		// Bytes arrive signed, and the loop below turns them into unsigned values.
		byte[] checksumInByte = Na_getCheckSum(mAttachmentHandle, errCode);
		if (errCode != 0)
			throw new PDFException(errCode);

		checksum = new int[checksumInByte.length];
		for (int i = 0; i < checksumInByte.length; i++) {
			// Masking with 0xff maps negative bytes into 128..255; for example, -1 becomes 255 and
			// -128 becomes 128. Non-negative bytes are already in range.
			if (checksumInByte[i] < 0) {
				checksum[i] = (0xff & checksumInByte[i]);
			} else {
				checksum[i] = checksumInByte[i];
			}
		}

		return checksum;
	}

	/**
	 * Get the datetime when the attachment is created.
	 * 
	 * @return 	dateTime Datetime when the attachment is created.
	 * @throws PDFException
	 *             If attachment handle is null, throw
	 *             e_errHandle exception. If exception's code is
	 *             not e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public DateTime getCreationDateTime() throws PDFException {
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// The native call fills this object, and it is returned only on success.
		DateTime dateTime = new DateTime();

		int errCode = Na_getCreationDateTime(mAttachmentHandle, dateTime);
		if (errCode != 0)
			throw new PDFException(errCode);

		return dateTime;

	}

	/**
	 * Get the description of the attachment.
	 * 
	 * @return	description Description of the attachment.
	 * @throws PDFException
	 *             If attachment handle is null,throw
	 *             e_errHandle exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public String getDescription() throws PDFException {

		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		Integer errCode = new Integer(0);

		// The error code comes back through the box because the string takes the return value. The
		// description is not returned on failure.
		String description = Na_getDescription(mAttachmentHandle, errCode);
		if (errCode != 0)
			throw new PDFException(errCode);

		return description;

	}

	/**
	 * Get the file name of the attachment.
	 * 
	 * @return fileName   The file name of the attachment.
	 * @throws  PDFException
	 *             If attachment handle is null, throw
	 *             e_errHandle exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public String getFileName() throws PDFException {
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Integer errCode = new Integer(0);

		// Same pattern: the returned name is used only if errCode is still 0 after the call.
		String fileName = Na_getFileName(mAttachmentHandle, errCode);

		if (errCode != 0)
			throw new PDFException(errCode);

		return fileName;
	}

	public long getHandle() {
		return mAttachmentHandle;
	}

	/**
	 * Get the datetime when the attachment is modified lastly.
	 * 
	 * @return dateTime The datetime when the attachment is modified last time. 
	 * @throws PDFException
	 *             If attachment handle is null, throw
	 *             e_errHandle exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public DateTime getModifiedDateTime() throws PDFException {
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// The native call fills this object, and it is returned only on success.
		DateTime dateTime = new DateTime();

		int errCode = Na_getModifiedDateTime(mAttachmentHandle, dateTime);

		if (errCode != 0)
			throw new PDFException(errCode);

		return dateTime;
	}

	/**
	 * Get the size of the attachmnt.
	 * 
	 * @return fileSize The size of the attachment. -1 - Unknown file size. >=0 - known file size.
	 * @throws PDFException
	 *             If attachment handle is null, throw
	 *             e_errHandle exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public long getSize() throws PDFException {
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Read back after the call. -1 means the size is unknown, as the doc comment says.
		Long fileSize = new Long(0);

		int errCode = Na_getSize(mAttachmentHandle, fileSize);
		if (errCode != 0)
			throw new PDFException(errCode);

		return fileSize.longValue();
	}

	/**
	 * Get a boolean value which shows whether the attachment is embedded as a file stream,
	 * if not, it is a file link.
	 * 
	 * @return bEmbedded True - Yes, embedded file stream.; False - No, but file link.
	 * @throws PDFException
	 *             If attachment handle is null, throw
	 *             e_errHandle exception. If exception's
	 *             code is not e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public boolean isEmbedded() throws PDFException {
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		Boolean bEmbedded = new Boolean(false);

		int errCode = Na_isEmbedded(mAttachmentHandle, bEmbedded);
		if (errCode != 0)
			throw new PDFException(errCode);

		// The Boolean is unboxed on return. Its value after the native call decides embedded
		// stream versus file link.
		return bEmbedded;
	}

	/**
	 * Free attachment resource and handle.
	 * 
	 * @throws PDFException
	 *             If handle is null, throw
	 *             e_errHandle exception.If exception's code is not
	 *             e_errSuccess, means that exception happened. 
	 *             Detail is described by exception's message. 
	 */
	public void release() throws PDFException {
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		int errCode = Na_release(mAttachmentHandle);

		if (errCode != 0)
			throw new PDFException(errCode);

		// Cleared only after native success, so a failed release leaves the handle in place for
		// another attempt.
		mAttachmentHandle = 0;
	}

	/**
	 * Set the checksum of the attachment.
	 * 
	 * @param checksum The checksum of the attachment.
	 * @throws PDFException
	 *             If attachment handle is null, throw
	 *             e_errHandle exception. If checksum is null or empty, throw
	 *             e_errParams exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public void setCheckSum(int[] checksum) throws PDFException {
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// The handle check comes first, so a released attachment reports 9999 even when the array
		// is also invalid. An empty array is rejected the same as null.
		if (checksum == null || checksum.length <= 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		int cknum = checksum.length;
		byte[] checksumInByte = new byte[cknum];

		for (int i = 0; i < cknum; i++) {
			// Narrowing keeps only the low 8 bits. 255 becomes byte -1, which getCheckSum reads
			// back as 255, but 256 becomes 0, and -1 also becomes byte -1.
			checksumInByte[i] = (byte) checksum[i];
		}

		int errCode = Na_setCheckSum(mAttachmentHandle, checksumInByte);
		if (errCode != 0)
			throw new PDFException(errCode);

	}

	/**
	 * Set the datetime when the attachment is created.
	 * 
	 * @param dateTime Datetime when the attachment is created.
	 * @throws PDFException
	 *             If attachment handle is null, throw
	 *             e_errHandle exception. If dateTime is null, throw
	 *             e_errParams exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public void setCreationDateTime(DateTime dateTime) throws PDFException {
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Only null is rejected; the fields of a non-null DateTime are not examined here.
		if (dateTime == null)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		int errCode = Na_setCreationDateTime(mAttachmentHandle, dateTime);
		if (errCode != 0)
			throw new PDFException(errCode);
	}

	/**
	 * Set the description of the attachment.
	 * 
	 * @param description Description of the attachment.
	 * @throws PDFException
	 *             If attachment handle is null, throw
	 *             e_errHandle exception. If description string is null or empty, throw 
	 *             e_errParams exception.	If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public void setDescription(String description) throws PDFException {
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Whitespace-only text counts as empty and is rejected. The untrimmed string is what
		// reaches the native call.
		if (description == null || description.trim().length() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		int errCode = Na_setDescription(mAttachmentHandle, description);
		if (errCode != 0)
			throw new PDFException(errCode);

	}

	/**
	 * Set the attachment file.
	 * 
	 * @param fileHandler The FileHandler object used to set the attachment file.
	 * @throws PDFException
	 *             If attachment handle is null, throw
	 *             e_errHandle exception. If fileHandler is null, throw
	 *             e_errParams exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public void setFile(FileHandler fileHandler) throws PDFException {
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// A handler whose handle is 0 is rejected with -9, the same as null.
		if (fileHandler == null || fileHandler.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		int errCode = Na_setFile(mAttachmentHandle, fileHandler.getHandle());
		if (errCode != 0)
			throw new PDFException(errCode);
	}

	/**
	 * Set the file name of the attachment.
	 * 
	 * @param fileName File name of the attachment.
	 * @param exportIfExists True - back up the existing attachment and add one; False - replace the existing attachment.
	 * @throws PDFException
	 *             If attachment handle is null, throw
	 *             e_errHandle exception.If file name is null or empty, throw
	 *             e_errParams exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public void setFileName(String fileName, boolean exportIfExists) throws PDFException {
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		// Whitespace-only names are rejected. The untrimmed name is passed on, with exportIfExists
		// deciding between backup and replace.
		if (fileName == null || fileName.trim().length() == 0)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		int errCode = Na_setFileName(mAttachmentHandle, fileName, exportIfExists);
		if (errCode != 0)
			throw new PDFException(errCode);

	}

	/**
	 * Set datetime when the attachment is modified lastly.
	 * 
	 * @param dateTime  Datetime when the attachment is modified lastly.
	 * @throws PDFException
	 *             If attachment handle is null, throw
	 *             e_errHandle exception. If dateTime is null, throw
	 *             e_errParams exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public void setModifiedDateTime(DateTime dateTime) throws PDFException {
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		if (dateTime == null)
			throw new PDFException(PDFException.ERRCODE_PARAM);

		int errCode = Na_setModifiedDateTime(mAttachmentHandle, dateTime);
		if (errCode != 0)
			throw new PDFException(errCode);

	}

	/**
	 * Write the attachment content to a file.
	 * 
	 * @param fileHandler The FileHandler to write the attachment content. 
	 * @throws PDFException
	 *             If attachment handle is null, throw
	 *             e_errHandle exception. If fileHandler to write the attachment content is null or the file mode of the FileHandler
	 *             is read. Throw e_errParams exception. If exception's code is not
	 *             e_errSuccess, means that exception happened.
	 *             Detail is described by
	 *             exception's message.
	 */
	public void writeToFile(FileHandler fileHandler) throws PDFException {
		if (mAttachmentHandle == 0)
			throw new PDFException(PDFException.ERRCODE_HANDLER);

		if (fileHandler == null || fileHandler.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		// Defaults to 1, the read mode, so if reflection fails the handler is treated as read-only
		// and rejected below.
		int mode = 1;
		
		// The file mode is only reachable through the private getFileMode method.
		try {
			Method m = FileHandler.class.getDeclaredMethod("getFileMode");
			m.setAccessible(true);
			try {
				// Reflection failures are printed and swallowed, so mode keeps its default of 1.
				mode = ((Integer) m.invoke(fileHandler)).intValue();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			m.setAccessible(false);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// Writing requires a mode other than 1. This is the opposite of
		// FontManager.createFromFile, which accepts only mode 1.
		if (mode == 1) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		int errCode = Na_writeToFile(mAttachmentHandle, fileHandler.getHandle());
		if (errCode != 0)
			throw new PDFException(errCode);
	}

	/**
	 * The only static native method here, because no attachment handle exists before creation.
	 */
	protected static native int Na_create(long docHandle, Long handle);

	protected native byte[] Na_getCheckSum(long handle, Integer errCode);

	protected native int Na_getCreationDateTime(long handle, DateTime dateTime);

	protected native String Na_getDescription(long handle, Integer errCode);

	protected native String Na_getFileName(long handle, Integer errCode);

	protected native int Na_getModifiedDateTime(long handle, DateTime dateTime);

	protected native int Na_getSize(long handle, Long fileSize);

	protected native int Na_isEmbedded(long handle, Boolean bEmbedded);

	protected native int Na_release(long handle);
	
	protected native int Na_setCheckSum(long handle, byte[] checksum);

	protected native int Na_setCreationDateTime(long handle, DateTime dateTime);

	protected native int Na_setDescription(long handle, String description);

	protected native int Na_setFile(long handle, long fileHandler);

	protected native int Na_setFileName(long handle, String fileName, boolean exportIfExists);

	protected native int Na_setModifiedDateTime(long handle, DateTime dateTime);

	protected native int Na_writeToFile(long handle, long fileHandler);
}
