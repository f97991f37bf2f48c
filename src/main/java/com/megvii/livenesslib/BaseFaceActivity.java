package com.megvii.livenesslib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * Base of the face screens: keeps the screen on while the camera looks, and goes full screen
 * unless the screen keeps its status bar (canUseStatueBar).
 */
public abstract class BaseFaceActivity extends AppCompatActivity {

	/** Whether the status bar stays visible. */
	public abstract boolean canUseStatueBar();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (!canUseStatueBar()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
}
