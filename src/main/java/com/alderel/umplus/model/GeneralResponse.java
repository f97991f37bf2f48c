package com.alderel.umplus.model;

import com.google.gson.annotations.SerializedName;

/** The record server's answer: {"result":"0","return":"message"}; result "0" is success. */
public class GeneralResponse {

	private String result;

	@SerializedName("return")
	private String returnMessage;

	public String getResult() {
		return result;
	}

	public String getReturn() {
		return returnMessage;
	}
}
