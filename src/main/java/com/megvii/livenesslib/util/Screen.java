package com.megvii.livenesslib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size and density, read once by the liveness screens. */
public class Screen {

	public static int mWidth;
	public static int mHeight;
	public static float densityDpi;
	public static float density;

	private Screen() {
	}

	public static void initialize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		densityDpi = dm.densityDpi;
		density = dm.density;
	}
}
