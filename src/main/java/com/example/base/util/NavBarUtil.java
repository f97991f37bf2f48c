package com.example.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * 底部虚拟导航栏的高度；没有导航栏时为 0
 */
public class NavBarUtil {
	public static int getNavigationBarHeight(Context context) {
		WindowManager wm = context instanceof Activity ? ((Activity) context).getWindowManager()
				: (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		Point realSize = new Point();
		display.getSize(size);
		display.getRealSize(realSize);
		if (realSize.y <= size.y) {
			return 0;
		}
		int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : realSize.y - size.y;
	}
}
