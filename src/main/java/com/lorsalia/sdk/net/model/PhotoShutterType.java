package com.lorsalia.sdk.net.model;

/**
 * What a photo taken on the seal screen is for.
 */
public enum PhotoShutterType {
	/** the watermark photo, verified before (or at each) stamp */
	WATER_MARK_VERIFY,
	/** the photo sent for the PC monitor's audit */
	AUDIT_MONITOR,
	/** a reshoot of a photo whose upload failed */
	SEAL_RESHOOT_ULOAD,
	/** the automatic photo after a stamp */
	SEAL_USED_CALLBACK
}
