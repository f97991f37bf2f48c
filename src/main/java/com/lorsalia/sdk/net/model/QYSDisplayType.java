package com.lorsalia.sdk.net.model;

/**
 * What the seal screen shows in monitor mode (a PC monitor watches the usage).
 */
public enum QYSDisplayType {
	/** take the photo for the monitor */
	MONITOR_PHOTO,
	/** the photo is taken and sent */
	MONITOR_PHOTOED,
	/** waiting for the PC monitor */
	MONITORING,
	/** the monitor refused: photo again */
	MONITOR_REPHOTO,
	/** the monitor allowed: stamping */
	MONITOR_SEAL_USING,
	/** a stamp was made */
	MONITOR_SEAL_USED
}
