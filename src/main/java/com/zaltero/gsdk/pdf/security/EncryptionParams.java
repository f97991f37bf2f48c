package com.zaltero.gsdk.pdf.security;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;

import lombok.SneakyThrows;

/**
 * Basic encryption information
 *
 */
public class EncryptionParams
{
	/**This cipher value is used to disable encryption.*/
	public static final int CIPHER_NONE = 0x0;
	/**This cipher value is used to enable the RC4 algorithm to encrypt documents.*/
	public static final int CIPHER_RC4 = 0x1;
	/**This cipher value is used to enable the AES algorithm to encrypt documents.*/
	public static final int CIPHER_AES = 0x2; 
	
	protected PDFDocument document = null;
	protected int type = 0;
	protected String filter = null;
	protected String subFilter = null;
	protected int cipher = CIPHER_NONE;
	/**
	 * -1 marks the key length as unset; checkCipher rejects it for both RC4 and AES.
	 */
	protected int keyLen = -1;
	protected boolean encryptMetadata = false;
	
	/**
	 * Returns null for a null document, a zero handle, type 0, or any type outside 1..5.
	 */
	protected static EncryptionParams create(PDFDocument doc, int type)
	{
		if (null == doc || 0 == doc.getHandle() || 0 == type)
		{
			return null;
		}
		
		EncryptionParams encrypt_params = null;
		switch (type)
		{
		case 1:
			encrypt_params = new PasswordEncryptionParams(doc);
			break;
		case 2:
			encrypt_params = new CertificateEncryptionParams(doc);
			break;
		case 3:
			encrypt_params = new ZalteroDRMEncryptionParams(doc);
			break;
		case 4:
			encrypt_params = new CustomEncryptionParams(doc);
			break;
		case 5:
			encrypt_params = new RMSEncryptionParams(doc);
			break;
		default:
			break;
		}
		
		return encrypt_params;
	}
	
	/**
	 * Integrity check for encrypt params
	 */
	protected int checkEncryptionParams()
	{
		// Each cast relies on the type value set by the matching subclass constructor. An object
		// whose type does not match its class throws ClassCastException here.
		int type = getType();
		
		switch(type)
		{
		case 1:
			PasswordEncryptionParams pwdEncryptionParams = (PasswordEncryptionParams)this;
			// bFirstVersion is false, so CIPHER_NONE fails; a bad cipher or key length gives -16.
			return checkCipher(pwdEncryptionParams.cipher, pwdEncryptionParams.keyLen, false) ? 0 :  -16;
		case 2:
			CertificateEncryptionParams certificationEncryptionParams = (CertificateEncryptionParams)this;
			if(null == certificationEncryptionParams.certFilePath || 0 == certificationEncryptionParams.certFilePath.trim().length())
			{
				return -9;
			}
			
			return 0;
		case 3:
			ZalteroDRMEncryptionParams zalteroDRMEncryptionParams = (ZalteroDRMEncryptionParams)this;
			int errorCode = 0;
			// Errors are collected in order, and a later check overwrites an earlier one. A blank
			// subFilter together with a bad cipher returns -16, not -9.
			if(null == zalteroDRMEncryptionParams.subFilter || 0 == zalteroDRMEncryptionParams.subFilter.trim().length())
			{
				errorCode = -9;
			}
			
			if(null == zalteroDRMEncryptionParams.cryptionParams)
			{
				errorCode = -9;
			}
			
			ZalteroDRMHandler.CryptionParams crypt_info = zalteroDRMEncryptionParams.cryptionParams;
			if(null != crypt_info && !checkCipher(crypt_info.cipher, crypt_info.keyLen, false))
			{
				errorCode = -16;
			}
			
			return errorCode;
		case 4:
			CustomEncryptionParams customEncryptionParams = (CustomEncryptionParams)this;
			if(null == customEncryptionParams.filter || 0 == customEncryptionParams.filter.trim().length())
			{	
				return -9;
			}
			
			return 0;
		case 5:
			RMSEncryptionParams rmsEncryptionParams = (RMSEncryptionParams)this;
			
			if(null == rmsEncryptionParams.publishLicense)
			{
				return -9;
			}
			
			// A null list passes; otherwise the length must be even and at least 2. For example, 2
			// and 4 pass, while 0 and 3 give -9.
			if(null != rmsEncryptionParams.serverEulList && (rmsEncryptionParams.serverEulList.length < 2 || 0 != rmsEncryptionParams.serverEulList.length%2))
			{
				return -9;
			}
			
			return 0;
		default:
			break;
		}
		
		// Type 0 or any unknown type ends here.
		return -9;
	}
	
	/**
	 * Get filter of this encryption.
	 * 
	 * @return A string represents the filter.
	 */
	@SneakyThrows
	public String getFilter() {
		if (null == document || 0 == document.getHandle()) {
			return null;
		}

		Integer nError = new Integer(0);

		String filter = Na_getEncryptionFilter(document.getHandle(), nError);

		// -14 is not treated as a failure; whatever the native call returned is passed back.
		if (nError.intValue() != 0 && nError.intValue() != -14 )
		{
			throw new PDFException(nError.intValue());
		}

		return filter;
	}

	/**
	 * Get encryption parameter.
	 *  
	 * @param key: [in] a string represents parameter argument name.
	 * @return a string represents parameter argument value.
	 */
	@SneakyThrows
	public String getParam(String key)
	{
		if (null == document || 0 == document.getHandle()) {
			return null;
		}

		// A blank key is rejected only when a document is bound; without one, null is returned
		// first.
		if (null == key || key.trim().length() < 1) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		Integer error_code = new Integer(0);

		String ret_value = Na_getEncryptionParam(document.getHandle(),
				key, error_code);

		// As with the filter getters, -14 does not throw.
		if (error_code.intValue() != 0 && error_code.intValue() != -14) 
		{
			throw new PDFException(error_code.intValue());
		}

		return ret_value;
	}

	/**
	 * Get sub filter of this encryption.
	 *
	 * @return a string represents the sub filter of this encryption.
	 */
	@SneakyThrows
	public String getSubFilter() {
		if (null == document || 0 == document.getHandle()) {
			return null;
		}

		Integer nError = new Integer(0);

		String sub_filter = Na_getEncryptionSubFilter(document.getHandle(), nError);

		if (nError.intValue() != 0 && nError.intValue() != -14 ) 
		{
			throw new PDFException(nError.intValue());
		}

		return sub_filter;
	}
	
	/**
	 * Get security handler type
	 * 
	 * @return security handler type
	 */
	public int getType()
	{
		return type;
	}
	
	/**
	 * Controls whether to encrypt the metadata stream or not.
	 * Default: not encrypt metadata.
	 * 
	 * @param encryptMetadata
	 *            [in] A boolean value to indicate whether encrypt metadata
	 *            stream or not.
	 */
	public void setEncryptMetadata(boolean encryptMetadata) {
		this.encryptMetadata = encryptMetadata;
	}
	
	protected native String Na_getEncryptionFilter(long document_handle,
			Integer error_code);

	protected native String Na_getEncryptionSubFilter(long document_handle,
			Integer error_code);

	protected native String Na_getEncryptionParam(long document_handle,
			String key, Integer error_code);
	
	/**
	 * Check cipher values and the corresponding length  
	 * Valid cipher values : #CIPHER_NONE, #CIPHER_RC4, #CIPHER_AES
	 * Valid length:
	 * #CIPHER_NONE: accepted only if bFirstVersion is true
	 * #CIPHER_RC4: key length must between 5 and 16 bytes.
	 * #CIPHER_AES: key length must be 16 or 32 bytes.
	 * 
	 * @param cipher the cipher value
	 * @param keyLen the key length in bytes
	 * @param bFirstVersion whether no cipher is accepted
	 * @return true if the cipher and key length are valid
	 */
	protected boolean checkCipher(int cipher,int keyLen,boolean bFirstVersion)
	{
		boolean bError = false;
		// RC4 key length must be 5..16 bytes inclusive; for example, 4 and 17 are rejected.
		if(CIPHER_RC4 == cipher)
		{
			if(keyLen < 5 || keyLen > 16)
			{
				bError = true;
			}
		}
		else if (CIPHER_AES == cipher)
		{
			// AES needs exactly 16 or 32 bytes; for example, 24 is rejected.
			if(keyLen != 16 && keyLen != 32)
			{
				bError = true;
			}
		}
		else if (CIPHER_NONE == cipher)
		{
			// Every caller shown passes false, so no cipher is never accepted.
			if (!bFirstVersion)
				bError = true;
		}
		else
		{
			bError = true;
		}
		
		return !bError;
	}
}
