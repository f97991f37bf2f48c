package com.zaltero.gsdk.pdf.security;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;

import lombok.SneakyThrows;

public class CustomEncryptionParams extends EncryptionParams
{
	protected String encryptInfo = null;
	protected SecurityHandler securityHandler = null;
	
	/**
	 * Constructor
	 */
	public CustomEncryptionParams()
	{
		// No document is bound, so the document-based getters in the base class return null.
		this(null);
	}

	/**
	 * Set third-Party encryption info. that can be used
	 * as the user information by the security handler.
	 *
	 * @param encryptInfo [in] The third-Party encryption info
	 */
	public void setEncryptInfo(String encryptInfo)
	{
		// Not validated; null or empty is stored as given.
		this.encryptInfo = encryptInfo;
	}
	
	/**
	 * This method sets the filter name of the security
	 * handler.
	 *
	 * @param filter: [in] A string represents the filter name of the security
	 * handler.
	 */
	@SneakyThrows
	public void setFilter(String filter)
	{
		// Required: checkEncryptionParams rejects a type-4 object with a blank filter, and none is
		// preset.
		if (null == filter || 0 == filter.trim().length())
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		this.filter = filter;
	}
	
	/**
	 * This method sets the sub filter name of the
	 * security handler.
	 * 
	 * @param subFilter
	 *            [in] A string represents the sub filter name of the security
	 *            handler. It can be an empty string.
	 */
	public void setSubFilter(String subFilter)
	{
		// Not validated; null or empty is stored, since checkEncryptionParams never inspects it
		// for this type.
		this.subFilter = subFilter;
	}
	
	protected CustomEncryptionParams(PDFDocument doc)
	{
		document = doc;
		// Unlike the other subclasses, no filter is preset, so setFilter must be called.
		type = 4;
	}

}
