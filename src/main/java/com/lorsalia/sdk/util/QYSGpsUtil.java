package com.lorsalia.sdk.util;

import android.content.Context;
import android.location.LocationManager;

public class QYSGpsUtil {

	private QYSGpsUtil() {
	}

	/**
	 * Whether location is on (GPS or network): Bluetooth LE scanning needs it from Android 6 on.
	 */
	public static boolean isGpsOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
