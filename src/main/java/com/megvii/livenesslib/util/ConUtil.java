package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class ConUtil {

	private static final String MODEL_ASSET = "livenessmodel";

	private ConUtil() {
	}

	/** The detection model shipped in the assets, or null when the app has none. */
	public static byte[] readModel(Context context) {
		try (InputStream in = context.getAssets().open(MODEL_ASSET)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/** A stable id of this installation (made once), for the licence request. */
	public static String getUUIDString(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("megvii_liveness", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}

	/** The time as "yyyyMMdd_HHmmss", used to name a detection session. */
	public static String getFormatterTime(long time) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
	}
}
