package com.lorsalia.sdk.ui;

import java.io.Serializable;

/** A stamp photo whose upload failed, kept to be passed back to the server later. */
public class QYSPassbackBean implements Serializable {

	private String contractId;
	private String authId;
	private String filePath;

	public String getContractId() {
		return contractId;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
