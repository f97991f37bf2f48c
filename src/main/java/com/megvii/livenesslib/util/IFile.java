package com.megvii.livenesslib.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Log of failed detections: one line per failure in a file per session. */
public class IFile {

	private static final String TAG = "IFile";

	/** Appends the failure to Android/data/.../megvii_log/&lt;session&gt;.txt when storage is mounted. */
	public boolean saveLog(String session, String failedType) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "megvii_log");
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		try (FileWriter writer = new FileWriter(new File(dir, session + ".txt"), true)) {
			writer.write(System.currentTimeMillis() + " " + failedType + "\n");
			return true;
		} catch (IOException e) {
			Log.w(TAG, "log not saved", e);
			return false;
		}
	}
}
