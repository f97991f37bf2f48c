package com.lorsalia.sdk.net.model;

import java.io.Serializable;

/**
 * The server's authorisation of one seal usage: who may stamp how many times with which seal,
 * and how the usage is to be evidenced.
 */
public class SealAuthResponse implements Serializable {

	/** id of this authorisation (sealAuthId of the later calls) */
	public String id;

	public String businessId;

	public String sealAppendId;

	/** stamps allowed in all, and left */
	public int totalCount;

	public int leftCount;

	/** the usage has begun (some stamps made) */
	public boolean using;

	/** NORMAL, or MONITOR when a PC monitor watches the usage */
	public String useType;

	public boolean waterMarkVerifyEachUsing;

	public boolean waterMarkVerifyBeforeUsing;

	public boolean encryptPhoto;

	public boolean forbidCameraPhoto;

	/** ms between a stamp and the automatic photo of it */
	public long cameraShutterDownDelay;

	public Seal seal;

	public Seal getSeal() {
		return seal;
	}

	/** The seal and its device. */
	public static class Seal implements Serializable {

		public String id;

		public String name;

		/** device number (bluetooth name) */
		public String bluetooth;

		/** QUNJE_THREE, QUNJE_FIVE, ZHANGIN or ZGJ */
		public String deviceType;

		public boolean allowConfigNetwork;

		/** seconds of video for one across-page (junction) stamp */
		public int junctionSealOnceTime;

		public boolean isAllowConfigNetwork() {
			return allowConfigNetwork;
		}

		public int getJunctionSealOnceTime() {
			return junctionSealOnceTime;
		}
	}
}
