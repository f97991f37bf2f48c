package com.lorsalia.sdk.ui;

import com.lorsalia.sdk.net.model.SealAuthResponse;

import java.io.Serializable;

/**
 * One seal usage as the seal screens run it: what was asked (business, seal, account, device)
 * and, once the server has answered, its authorisation, the stamps left, and how far the usage
 * has come.
 */
public class QYSUsingInfo implements Serializable {

	private String businessId;
	private String sealId;
	private String sealAppendId;
	private String account;
	private String deviceNo;

	private SealAuthResponse response;
	private int leftCount;
	private boolean hasUsing;
	private boolean hasConnected;
	/** the screen paused for real (not for a system dialog the usage asked for) */
	private boolean realOnPause = true;

	public QYSUsingInfo() {
	}

	public QYSUsingInfo(String businessId, String sealId, String sealAppendId, String account, String deviceNo) {
		this.businessId = businessId;
		this.sealId = sealId;
		this.sealAppendId = sealAppendId;
		this.account = account;
		this.deviceNo = deviceNo;
	}

	/** Takes the server's authorisation: its id and counts. */
	public void setResponse(SealAuthResponse response) {
		this.response = response;
		if (response != null) {
			this.leftCount = response.leftCount;
			this.hasUsing = response.using;
		}
	}

	public SealAuthResponse getResponse() {
		return response;
	}

	public String getBusinessId() {
		return businessId;
	}

	public String getSealId() {
		return sealId;
	}

	public String getSealAppendId() {
		return sealAppendId;
	}

	public String getAccount() {
		return account;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	/** id of the authorisation, null until the server has given one */
	public String getAuthId() {
		return response == null ? null : response.id;
	}

	/** the seal device's bluetooth name */
	public String getBluetoothNo() {
		return response == null || response.seal == null ? deviceNo : response.seal.bluetooth;
	}

	public int getTotalCount() {
		return response == null ? 0 : response.totalCount;
	}

	public long getCameraShutterDownDelay() {
		return response == null ? 0 : response.cameraShutterDownDelay;
	}

	public int getLeftCount() {
		return leftCount;
	}

	public void setLeftCount(int leftCount) {
		this.leftCount = leftCount;
	}

	public boolean isHasUsing() {
		return hasUsing;
	}

	public void setHasUsing(boolean hasUsing) {
		this.hasUsing = hasUsing;
	}

	public boolean isHasConnected() {
		return hasConnected;
	}

	public void setHasConnected(boolean hasConnected) {
		this.hasConnected = hasConnected;
	}

	public boolean isRealOnPause() {
		return realOnPause;
	}

	public void setRealOnPause(boolean realOnPause) {
		this.realOnPause = realOnPause;
	}
}
