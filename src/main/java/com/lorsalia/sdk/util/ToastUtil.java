package com.lorsalia.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

	private ToastUtil() {
	}

	/** Short toast; an empty message shows nothing. */
	public static void show(Context context, String message) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}
