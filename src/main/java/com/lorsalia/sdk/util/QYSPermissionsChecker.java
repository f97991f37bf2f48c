package com.lorsalia.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The permissions that seal usage needs: storage and location always, the camera when photos are
 * taken.
 */
public class QYSPermissionsChecker {

	private final Context mContext;

	public QYSPermissionsChecker(Context context) {
		mContext = context;
	}

	private static String[] needed(boolean withCamera) {
		List<String> list = new ArrayList<>();
		list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		list.add(Manifest.permission.ACCESS_FINE_LOCATION);
		if (withCamera) {
			list.add(Manifest.permission.CAMERA);
		}
		return list.toArray(new String[0]);
	}

	/** Whether the permission is granted. */
	public boolean checkPermission(String permission) {
		return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** Whether any needed permission is missing. */
	public boolean checkLacksPermissions(boolean withCamera) {
		for (String permission : needed(withCamera)) {
			if (!checkPermission(permission)) {
				return true;
			}
		}
		return false;
	}

	/** The needed permissions that are not granted yet, to request. */
	public String[] getRequestpermission(boolean withCamera) {
		List<String> lacking = new ArrayList<>();
		for (String permission : needed(withCamera)) {
			if (!checkPermission(permission)) {
				lacking.add(permission);
			}
		}
		return lacking.toArray(new String[0]);
	}

	/** Whether every result of a permission request is a grant (an empty result is not). */
	public boolean hasAllPermissionsGranted(int[] grantResults) {
		if (grantResults == null || grantResults.length == 0) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Runtime permissions apply: Android 6 or later and the app targets 23 or later. */
	public boolean isSdkTarget23() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
	}

	/** Below runtime permissions: whether the app's files folder can be written. */
	public boolean permissionCheckWriteStorageBelow23() {
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		return dir != null && (dir.exists() || dir.mkdirs()) && dir.canWrite();
	}

	/** Below runtime permissions: whether location is granted in the manifest. */
	public boolean permissionCheckLocationeBelow23() {
		return checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
				|| checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
	}
}
