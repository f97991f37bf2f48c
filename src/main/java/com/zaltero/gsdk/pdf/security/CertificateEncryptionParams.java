package com.zaltero.gsdk.pdf.security;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;

import lombok.SneakyThrows;

/**
 * 
 * Encryption info by Certificate
 *
 */
public class CertificateEncryptionParams extends EncryptionParams
{
	protected String certFilePath = null;
	
	/**
	 * Constructor
	 */
	public CertificateEncryptionParams()
	{
		// No document is bound, so the document-based getters in the base class return null.
		this(null);
	}
	
	/**
	 * Set cipher values
	 * 
	 * @param cipher values,{@link EncryptionParams}
	 */
	@SneakyThrows
	public void setCipher(int cipher)
	{
		// Only RC4 (1) or AES (2) is accepted; CIPHER_NONE is rejected. The key length is not set
		// here and stays at the base default of -1.
		if (2 != cipher && 1 != cipher)
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		this.cipher = cipher;
	}
	
	/**
	 * Set certificate file path
	 * 
	 * @param certFilePath the path of the certificate file, must not be empty
	 */
	@SneakyThrows
	public void setFilePath(String certFilePath)
	{
		// A whitespace-only path is rejected, but the path is stored as given, without trimming.
		if (null == certFilePath || 0 == certFilePath.trim().length())
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		this.certFilePath = certFilePath;
	}
			
	protected CertificateEncryptionParams(PDFDocument doc)
	{
		document = doc;
		// Type 2 matches the certificate case in create and checkEncryptionParams, which only
		// requires a non-blank file path.
		type = 2;
		filter = "Adobe.PubSec";
		subFilter = "adbe.pkcs7.s5";
	}
}
