package com.lorsalia.sdk.net.retrofit.constant;

/**
 * The envelope of every QYS seal server answer: {"code":0,"message":"...","result":...}.
 * code 0 is success; any other code carries its message.
 */
public class Body<T> {

	public static final int CODE_SUCCESS = 0;

	private int code;

	private String message;

	private T result;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getResult() {
		return result;
	}

	public boolean isSuccess() {
		return code == CODE_SUCCESS;
	}
}
