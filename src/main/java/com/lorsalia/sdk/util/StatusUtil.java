package com.lorsalia.sdk.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar and sets whether its icons are dark (on a light bar) or light.
 * Returns the mode that was applied: MODE_ANDROID_M, or MODE_NONE when the system can't.
 */
public class StatusUtil {

	public static final int MODE_NONE = 0;

	public static final int MODE_ANDROID_M = 3;

	private StatusUtil() {
	}

	/** Light bar of the given colour with dark icons. */
	public static int setStatusBarLightMode(Activity activity, int color) {
		return apply(activity, color, true);
	}

	/** Dark bar of the given colour with light icons. */
	public static int setStatusBarDarkMode(Activity activity, int color) {
		return apply(activity, color, false);
	}

	private static int apply(Activity activity, int color, boolean lightBar) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return MODE_NONE;
		}
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		View decor = window.getDecorView();
		int flags = decor.getSystemUiVisibility();
		if (lightBar) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
		return MODE_ANDROID_M;
	}
}
