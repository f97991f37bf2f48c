package com.lorsalia.sdk.net.model;

import java.io.Serializable;

/**
 * The answer of a ZHANGIN seal (ZGJ device SDK) to an order, as JSON:
 * {"status":"1","errorCode":"","content":"..."}. Status "1" is success; content carries the
 * device's message (or its data, such as the power).
 */
public class ZGJBaseBean implements Serializable {

	private String status;

	private String errorCode;

	private String content;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
