package com.zaltero.gsdk.pdf.security;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;

import java.util.HashMap;

import lombok.SneakyThrows;

public class ZalteroDRMEncryptionParams extends EncryptionParams
{
	protected ZalteroDRMHandler.CryptionParams cryptionParams = null;
	protected HashMap<String, String> drmParamMap = null;
	
	/**
	 * Construction
	 */
	public ZalteroDRMEncryptionParams()
	{
		this(null);
	}
	
	/**
	 * Get Zaltero DRM Parameter
	 * 
	 * @param paramName[in]:parameter name
	 * @return a string represents the parameter value
	 */
	@SneakyThrows
	public String getDRMParam(String paramName)
	{
		// With no document, null is returned before the name is checked, so a blank name does not
		// throw.
		if (null == document || 0 == document.getHandle())
		{
			return null;
		}
		
		if (null == paramName || 0 == paramName.trim().length())
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Integer errorCode = new Integer(0);
		String paramValue = Na_getZalteroDRMEncryptionParamValue(document.getHandle(), paramName, errorCode);
		// Unlike the base-class getters, -14 is not tolerated here and throws.
		if (errorCode.intValue() != 0)
		{
			throw new PDFException(errorCode.intValue());
		}

		return paramValue;
	}
	
	/**
	 * Set Zaltero DRM cryption params
	 * 
	 * @param cryptionParams[in]:the cryption parameters, must not be null
	 */
	@SneakyThrows
	public void setCryptionParams(ZalteroDRMHandler.CryptionParams cryptionParams)
	{
		if (null == cryptionParams)
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		this.cryptionParams = cryptionParams;
	} 
	
	/**
	 * Set Zaltero DRM cryption parameter value
	 * 
	 * @param paramName[in]:parameter name
	 * @param paramValue[in]:parameter value
	 * 
	 * @throw exception:PDFException:Invalid parameter.
	 */
	@SneakyThrows
	public void setDRMParam(String paramName, String paramValue)
	{
		if (null == paramName || 0 == paramName.trim().length())
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
	}
	
	/**
	 * Set Zaltero DRM cryption subfiter
	 * 
	 * @param subFilter[in]:subfilter name
	 */
	@SneakyThrows
	public void setSubFilter(String subFilter)
	{
		if (null == subFilter || 0 == subFilter.trim().length())
		{
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		this.subFilter = subFilter;
	}
	
	/**
	 * Verfiy Zaltero DRM cryption parameters
	 * @return Whether params are OK
	 */
	@SneakyThrows
	public boolean verifyDRMParams()
	{
		if (null == document || 0 == document.getHandle())
		{
			return false;
		}

		Boolean bVerify = new Boolean(false);
		// The verdict is read from bVerify only after the call reports status 0.
		int errorCode = Na_verifyZalteroDRMEncryptionParams(document.getHandle(), bVerify);
		if (0 != errorCode)
		{
			throw new PDFException(errorCode);
		}
		
		return (Boolean)bVerify;
	}
	
	protected ZalteroDRMEncryptionParams(PDFDocument doc)
	{
		document = doc;
		type = 3;
		// Only the filter is preset; checkEncryptionParams still needs a non-blank subFilter and
		// non-null cryption parameters.
		filter = "ZalteroDRM";
	}
	
	private native int Na_verifyZalteroDRMEncryptionParams(long document_handle,Boolean bVerify);
	private native String Na_getZalteroDRMEncryptionParamValue(long document_handle,String paramName, Integer errorCode);
}
