package com.zaltero.gsdk.pdf.signature;

import android.util.Base64;

import com.zaltero.gsdk.PDFException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * TSA Client class.
 * 
 * <p>
 * A class represents a TSA client.
 * </p>
 * 
 */
public class TSAClient {
	
	private String tsaURL = null;
	private String username = null;
	private byte[] password = null;	
	
	/**
	 * {@link TSAClient} class constructor.
	 * 
	 * @param tsaURL
	 *            [in] The TSA url.
	 * @param username
	 *            [in] The TSA username.
	 * @param password
	 *            [in] The TSA password.
	 * 
	 */	
	public TSAClient(final String tsaURL, final String username, final byte[] password) {
		this.tsaURL = tsaURL;
		this.username = username;
		this.password = password;
	}	
	
	/**
	 * Posts the request bytes to the TSA URL and returns the whole response body. Any exception on
	 * the way yields null rather than propagating.
	 */
	private byte[] getTSAResponse(final byte[] request) {
		
		try {
			URL url = new URL(this.getTsaURL());

			URLConnection tc = url.openConnection();

			tc.setDoInput(true);
			tc.setDoOutput(true);
			tc.setUseCaches(false);
			// The connect attempt is limited to 8000 ms.
			tc.setConnectTimeout(8000);
			tc.setRequestProperty("Content-Type",	"application/timestamp-query");
			tc.setRequestProperty("Content-Transfer-Encoding", "binary");

			// The Basic authentication header is added only when a non-empty username is set.
			if ((this.getUsername() != null)&& !this.getUsername().equals("")) {
				String up = this.getUsername() + ":" + new String(this.getPassword());
				byte[] upBytes = up.getBytes();
				
				// NO_WRAP keeps the encoded credentials on a single line. The default flags would
				// append a line break, which cannot appear inside a header value.
				String encoded = new String(Base64.encode(
						upBytes, 0, upBytes.length, Base64.NO_WRAP));
				
				tc.setRequestProperty("Authorization", "Basic " + encoded);
			}

			OutputStream out = tc.getOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}

			InputStream inp = tc.getInputStream();			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try {
				int dataLength = 0;
				byte[] dataBuffer = new byte[1024];

				// read returns -1 at end of stream, which ends the loop. Each chunk copied is at most
				// 1024 bytes.
				while ((dataLength = inp.read(dataBuffer, 0, 1024)) >= 0) {
					bout.write(dataBuffer, 0, dataLength);
				}
			} finally {
				inp.close();
			}

			return bout.toByteArray();

		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Get password of TSA.
	 * 
	 * @return the TSA password.
	 */
	public byte[] getPassword() {
		return password;
	}	

	/**
	 * Get the info of time stamp token.
	 * 
	 * @param data
	 *            [in] The original signed data.
	 * @return the time stamp data.
	 */
	public byte[] getTimeStampToken(final byte[] data) throws PDFException {
		if (data == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		Integer error = new Integer(0);
		byte[] hashBytes = Na_getTimeStampToken(data, error);
		
		if (error.intValue() != 0) {
			// Any nonzero native error is reported as -1, and the native code itself is not passed
			// on.
			throw new PDFException(-1);
		}
		
		return hashBytes;		
	}	
	
	/**
	 * Get TSA url.
	 * 
	 * @return the TSA url.
	 */
	public String getTsaURL() {
		return tsaURL;
	}

	/**
	 * Get username of TSA.
	 * 
	 * @return the TSA username.
	 */
	public String getUsername() {
		return username;
	}
	
	/**
	 * Set password of TSA.
	 * 
	 * @param password
	 *            [in] The TSA password.
	 */
	public void setPassword(byte[] password) {
		this.password = password;
	}
	
	/**
	 * Set TSA url.
	 * 
	 * @param tsaURL
	 *            [in] The TSA url.
	 */
	public void setTsaURL(String tsaURL) {
		this.tsaURL = tsaURL;
	}
	
	/**
	 * Set TSA user.
	 * 
	 * @param username
	 *            [in] The TSA username.
	 */
	public void setUsername(String username) {
		this.username = username;
	}		
	
	protected native byte[] Na_getTimeStampToken(byte[] data, Integer error);	
}
