package weaver.fw.com.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏背景色；浅色背景时状态栏文字用深色
 */
public class StatusBarColorUtil {
	public static void setStatusBarColorBg(Activity activity, int color) {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		View decor = window.getDecorView();
		int flags = decor.getSystemUiVisibility();
		boolean light = Color.alpha(color) < 0x80 || isLight(color);
		if (light) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}

	private static boolean isLight(int color) {
		double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
		return luminance > 186;
	}
}
