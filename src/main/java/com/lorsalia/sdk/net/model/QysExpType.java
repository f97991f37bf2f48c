package com.lorsalia.sdk.net.model;

/**
 * Seal exceptions reported to the server.
 */
public enum QysExpType {
	/** the seal was moved while in use */
	SEAL_MOVE,
	/** the usage took too long */
	TIME_OUT_USE,
	/** the bluetooth link was lost */
	BLUETOOTH_DISCONN
}
