package com.lorsalia.sdk.util;

/**
 * Reads the numbers out of the seal's replies, which have the form "#NAME=value$"
 * (for example "#SOXEAG=12$" for 12 stamps left, "#BN8XST=85$" for 85 % battery).
 */
public class QYSBluetoothConstants {

	private QYSBluetoothConstants() {
	}

	/** The stamps left in a "#SOXEAG=" reply, or the status of a "#SETWIFI=" reply; -1 if none. */
	public static int getLeftCount(String reply) {
		return valueOf(reply);
	}

	/** The battery power of a "#BN8XST=" reply; -1 if none. */
	public static int getPower(String reply) {
		return valueOf(reply);
	}

	private static int valueOf(String reply) {
		if (reply == null) {
			return -1;
		}
		int start = reply.indexOf('=');
		if (start < 0) {
			return -1;
		}
		int end = start + 1;
		while (end < reply.length() && Character.isDigit(reply.charAt(end))) {
			end++;
		}
		if (end == start + 1) {
			return -1;
		}
		try {
			return Integer.parseInt(reply.substring(start + 1, end));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
