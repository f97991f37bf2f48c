package com.lorsalia.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

	private Md5() {
	}

	/**
	 * MD5 of the UTF-8 bytes of str, as 32 lower-case hex digits. Used for the x-qys-signature header.
	 */
	public static String encodeByMd5(String str) throws NoSuchAlgorithmException, java.io.UnsupportedEncodingException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] digest = md5.digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
