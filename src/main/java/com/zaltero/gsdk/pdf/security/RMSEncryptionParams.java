package com.zaltero.gsdk.pdf.security;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;

import lombok.SneakyThrows;

public class RMSEncryptionParams extends EncryptionParams
{
	protected String publishLicense = null;
	protected String[] serverEulList = null;
	/**
	 * Default version 1; setIrmVersion accepts any value.
	 */
	protected int irmVersion = 1;
	
	/**
	 * Construction
	 */
	public RMSEncryptionParams()
	{
		this(null);
	}
	
	/**
	 * Set IRM version.
	 * 
	 * @param irmVersion [in] .IRM Version
	 */
	public void setIrmVersion(int irmVersion){
		this.irmVersion = irmVersion;
	}
	
	/**
	 * Set publish license
	 * 
	 * @param publishLicense the publish license, must not be empty
	 */
	@SneakyThrows
	public void setPublishLicense(String publishLicense)
	{
		// Required: checkEncryptionParams rejects a type-5 object whose license is null.
		if (null == publishLicense || 0 == publishLicense.trim().length())
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		this.publishLicense = publishLicense;
	}
	
	/**
	 * Set the EUL list of server.
	 * 
	 * If serverEulList is specified, there must be 2 * n (n>0) elements.
	 * 
	 * @param serverEulList the EUL list, or null
	 */
	@SneakyThrows
	public void setServerEulList(String[] serverEulList)
	{
		// Entries must come in pairs. A non-null empty array is rejected, while null is accepted.
		if (null != serverEulList && (serverEulList.length < 2 || 0 != serverEulList.length%2))
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// The array is kept by reference, so later edits by the caller are not rechecked here.
		this.serverEulList = serverEulList;
	}
	
	protected RMSEncryptionParams(PDFDocument doc)
	{
		document = doc;
		type = 5;
		filter = "MicrosoftIRMServices";
	}
	
}
