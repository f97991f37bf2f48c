package com.lorsalia.sdk.util;

import android.content.Context;

public class DisplayUtil {

	private DisplayUtil() {
	}

	/** dp to px at the screen's density, rounded. */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
