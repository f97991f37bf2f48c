package com.zaltero.gsdk.pdf.action;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFAttachment;

/**
 * It is used to  submit part of document data to a uniform resource locator, based on the status of variety of interactive form fields.
 */
public class PDFSubmitFormAction extends PDFAction
{
	/** Bit 1 of the submit flags. */
	public final static long FLAGS_INCLUDE = 0x01;
	/** Bit 2 of the submit flags. */
	public final static long FLAGS_INCLUDENOVALUEFIELDS = 0x02;
	/** Bit 3 of the submit flags. */
	public final static long FLAGS_EXPORTFORMAT = 0x04;
	/** Bit 4 of the submit flags. */
	public final static long FLAGS_GETMETHOD = 0x08;
	/** Bit 5 of the submit flags. */
	public final static long FLAGS_SUBMITCOORDINATES = 0x10;
	/** Bit 6 of the submit flags. */
	public final static long FLAGS_XFDF = 0x20;
	/** Bit 7 of the submit flags. */
	public final static long FLAGS_INCLUDEAPPENDSAVES = 0x40;
	/** Bit 8 of the submit flags. */
	public final static long FLAGS_INCLUDEANNOTATIONS = 0x80;
	/** Bit 9 of the submit flags. */
	public final static long FLAGS_SUBMITPDF = 0x100;
	/** Bit 10 of the submit flags. */
	public final static long FLAGS_CANONICALFORMAT = 0x200;
	/** Bit 11 of the submit flags. */
	public final static long FLAGS_EXCLNONUSERANNOTS = 0x400;
	/** Bit 12 of the submit flags. */
	public final static long FLAGS_EXCLFKEY = 0x800;
	/** Bit 14 of the submit flags. */
	public final static long FLAGS_EMBEDFORM = 0x2000;
	
	protected PDFSubmitFormAction(long handle)
	{
		super(handle);
		// This class always reports type code 9. The FLAGS_ constants are single-bit masks meant
		// to be ORed together. Bit 13 (0x1000) has no constant.
		actionType = 9;
	}
	
	/**
	 * Get an attachment object of the action.
	 * @return an attachment object, if succeed; null, if fail.
	 */
	public PDFAttachment getAttachment() throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Long lHandle = new Long(0);
		int errCode = Na_getAttachmentHandle(dataHandle, lHandle);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
		// A zero handle means the action has no attachment, so null is returned without building
		// an object.
		if (lHandle == 0)
		{
			return null;
		}
		// Any exception from createAttachment is printed and turned into null. Callers therefore
		// get the same result for "no attachment" and for a failure, and must check for null
		// rather than catch.
		try 
		{
			return createAttachment(lHandle);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Get the field names in the submit form action.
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
		return retArray;
	}
	
	/**
	 * Get the flags of the action, it is a set of flags showing characteristics of the action.<br> 
	 * Flags are supported by PDFSubmitFormAction are FLAGS_INCLUDE, FLAGS_INCLUDENOVALUEFIELDS, 
	 * FLAGS_EXPORTFORMAT, FLAGS_GETMETHOD, FLAGS_SUBMITCOORDINATES, FLAGS_XFDF, 
	 * FLAGS_INCLUDEAPPENDSAVES, FLAGS_INCLUDEANNOTATIONS, FLAGS_SUBMITPDF, 
	 * FLAGS_CANONICALFORMAT,FLAGS_EXCLNONUSERANNOTS, FLAGS_EXCLFKEY, FLAGS_EMBEDFORM
	 */
	public long getFlags() throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// The value starts at -1. The native call's result code is not checked.
		Integer iFlags = new Integer(-1);
		Na_getFlags(dataHandle, iFlags);
		
		// The int is widened to long so it can be tested against the long FLAGS_ masks, e.g.
		// (getFlags() & FLAGS_GETMETHOD) != 0.
		return iFlags.intValue();
	}
	
	/**
	 * Set an attachment object to the action
	 * @param attachment a PDFAttachment object.
	 */
	public void setAttachment(PDFAttachment attachment) throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		else if (attachment == null)
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// The attachment object itself, not a handle, is given to the native call.
		int errCode = Na_setAttachmentHandle(dataHandle, attachment);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
	}
	
	/**
	 * Set the field names in the submit form action.
	 * @param	fields an array of field names.<br> 
	 * Can not be null or have zero length.
	 */
	public void setFields(String[] fields) throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		else if (fields == null || fields.length == 0)
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		else
		{
			// Every entry must be non-null and non-blank after trim(). A single blank entry
			// rejects the whole array before anything is sent to the native call.
			for (int i=0; i<fields.length; i++)
			{
				if (fields[i] == null || fields[i].trim().length() == 0)
				{
					throw new PDFException(PDFException.ERRCODE_PARAM);
				}
			}
		}
		int errCode = Na_setFields(dataHandle, fields, fields.length);
		if (errCode != 0)
		{
			throw new PDFException(errCode);
		}
	}
	
	/**
	 * Set the flags of the action. They are supported by PDFSubmitFormAction are 
	 * FLAGS_INCLUDE, FLAGS_INCLUDENOVALUEFIELDS, FLAGS_EXPORTFORMAT, FLAGS_GETMETHOD, 
	 * FLAGS_SUBMITCOORDINATES, FLAGS_XFDF, FLAGS_INCLUDEAPPENDSAVES, FLAGS_INCLUDEANNOTATIONS,
	 * FLAGS_SUBMITPDF, FLAGS_CANONICALFORMAT, FLAGS_EXCLNONUSERANNOTS,FLAGS_EXCLFKEY, FLAGS_EMBEDFORM.
	 * @param iFlags A set of flags showing characteristics of the action.
	 */
	public void setFlags(int iFlags) throws PDFException
	{
		if (dataHandle == 0)
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// The flags are an int here although the masks are long, so combined masks need a cast.
		// For example, (int)(FLAGS_INCLUDE | FLAGS_GETMETHOD) passes 0x09.
		Na_setFlags(dataHandle, iFlags);
	}
	
	/**@name Native Methods*/

	//@{
	protected native int Na_getAttachmentHandle(long dataHandle, Long lAttachment);
	
	protected native String[] Na_getFields(long dataHandle, Integer errCode);
	
	protected native int Na_getFlags(long dataHandle, Integer iFlags);
	
	protected native int Na_setAttachmentHandle(long dataHandle, PDFAttachment attachment);
	
	protected native int Na_setFields(long dataHandle, String[] fields, int length);
	
	protected native int Na_setFlags(long dataHandle, int flags);
	//@}
}
