package com.lorsalia.sdk.config;

/**
 * Who uses the seal SDK on this device: the host app's unique id of the signed-in user. Photos
 * whose upload failed are kept per id (QYSFileUtils.getInternalSavaFaildImage) for a later
 * passback; with no id set nothing is kept.
 */
public class QYSManager {

	private static String sUniqueId;

	private QYSManager() {
	}

	public static void setUniqueId(String uniqueId) {
		sUniqueId = uniqueId;
	}

	public static String getUniqueId() {
		return sUniqueId;
	}
}
