package com.megvii.livenesslib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** The blocking message of the liveness screens: its only button closes the screen. */
public class DialogUtil {

	private final Activity activity;
	private AlertDialog alertDialog;

	public DialogUtil(Activity activity) {
		this.activity = activity;
	}

	public void showDialog(String message) {
		if (activity.isFinishing()) {
			return;
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		alertDialog = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.show();
	}

	public AlertDialog getDialog() {
		return alertDialog;
	}

	public void onDestory() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		alertDialog = null;
	}
}
