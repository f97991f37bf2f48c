package com.lorsalia.sdk.net.retrofit.util;

import com.lorsalia.sdk.net.retrofit.constant.Body;

import io.reactivex.functions.Consumer;

/**
 * Splits a server answer into success (code 0) and failure (the server's code and message).
 * Network errors go to the Throwable consumer given beside it.
 */
public abstract class ConsumerWrapper<T extends Body> implements Consumer<T> {

	@Override
	public void accept(T body) throws Exception {
		if (body == null) {
			onFailure(-1, "empty response");
		} else if (body.isSuccess()) {
			onSuccess(body);
		} else {
			onFailure(body.getCode(), body.getMessage());
		}
	}

	public abstract void onSuccess(T body);

	public abstract void onFailure(int code, String message);
}
