package com.zaltero.gsdk.pdf.security;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;

import lombok.SneakyThrows;

/**
 * Password encryption info
 *
 */
public class PasswordEncryptionParams extends EncryptionParams
{
	/**
	 * No permission flags are granted unless setUserPermissions is called.
	 */
	protected long userPermissions = 0l;
	protected byte[] userPassword = null;
	protected byte[] ownerPassword = null;
	
	/**
	 * Constructor
	 */
	public PasswordEncryptionParams()
	{
		this(null);
	}
	
	/**
	 * Check password
	 * 
	 * @param password[in]	:	a string represents the password, encoded
	 * with UTF-8
	 * 
	 * @return the password type reported by the native layer, or -1 if
	 *         there is no document.
	 */
	@SneakyThrows
	public int checkPassword(byte[] password)
	{
		if (null == document || 0 == document.getHandle())
		{
			// -1 signals that no document is bound, unlike the failures below, which throw.
			return -1;
		}
		
		// An empty password is rejected as an invalid parameter.
		if (null == password || 0 == password.length)
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Integer password_type = new Integer(0);
		
		int error_code = Na_checkPassword(document.getHandle(), password, password_type);
		if (error_code != 0)
		{
			throw new PDFException(error_code);
		}
		
		return password_type.intValue();
	}
	
	/**
	 * Set cipher values
	 * 
	 * @param cipher values,{@link EncryptionParams}
	 * @param keyLen key length in bytes
	 */
	@SneakyThrows
	public void setCipher(int cipher,int keyLen)
	{
		// -16 matches the code returned by checkEncryptionParams for a cipher error. Both fields
		// are assigned only after the check, so a rejected pair leaves the old values; for
		// example, (CIPHER_RC4, 4).
		if(!checkCipher(cipher, keyLen, false))
		{
			throw new PDFException(PDFException.ERRCODE_UNSUPPORTED);
		}
		this.cipher = cipher;
		this.keyLen = keyLen;
	}
	
	/**
	 * Set user permission
	 * 
	 * @param permissions the user permission flags
	 */
	public void setUserPermissions(long permissions)
	{
		userPermissions = permissions;
	}

	/**
	 * Set owner password
	 * 
	 * @param password the owner password; ignored if null or empty
	 */
	public void setOwnerPassword(byte[] password)
	{
		// The bytes are copied, so later changes to the caller's array do not affect the stored
		// password. Null or empty leaves any earlier value in place.
		if(null != password && password.length > 0)
		{
			ownerPassword = new byte[password.length];
			System.arraycopy(password, 0, ownerPassword, 0, password.length);
		}
	}

	/**
	 * Set user password
	 * 
	 * @param password the user password; ignored if null or empty
	 */
	public void setUserPassword(byte[] password)
	{
		// The bytes are copied, and null or empty keeps the previous value, so a stored password
		// cannot be cleared this way.
		if(null != password && password.length > 0)
		{
			userPassword = new byte[password.length];
			System.arraycopy(password, 0, userPassword, 0, password.length);
		}
	}
	
	protected PasswordEncryptionParams(PDFDocument doc)
	{
		document = doc;
		type = 1;
		filter = "Standard";
	}

	private native int Na_checkPassword(long document_handle,byte[] password, Integer password_type);

}
