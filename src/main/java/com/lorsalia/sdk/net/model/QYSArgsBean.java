package com.lorsalia.sdk.net.model;

import java.io.Serializable;

/**
 * What the seal device management screen is opened for (extra "AGRS_INFO"): the seal, its device
 * and the task, type BIND, UPDATE_SEAL or WIFI_CONFIG.
 */
public class QYSArgsBean implements Serializable {

	private String sealId;

	private String deviceNo;

	private String deviceType;

	private String type;

	public QYSArgsBean() {
	}

	public QYSArgsBean(String sealId, String deviceNo, String deviceType, String type) {
		this.sealId = sealId;
		this.deviceNo = deviceNo;
		this.deviceType = deviceType;
		this.type = type;
	}

	public String getSealId() {
		return sealId;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getType() {
		return type;
	}
}
