package com.lorsalia.sdk.ui;

import android.content.Context;
import android.util.Log;

import com.lorsalia.sdk.util.QYSFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the photos whose upload failed, per user (QYSFileUtils.getInternalSavaFaildImage), named
 * "&lt;contract&gt;_&lt;auth&gt;_&lt;file&gt;" so that a later passback knows where each belongs.
 */
public class QYSPassBackHelper {

	private static final String TAG = "QYSPassBackHelper";

	private static QYSPassBackHelper sInstance;

	public static synchronized QYSPassBackHelper getInstance() {
		if (sInstance == null) {
			sInstance = new QYSPassBackHelper();
		}
		return sInstance;
	}

	/** Copies the photo; answers the copy, or null when it can't be made. */
	public File copyFaildPhotoToLocalExternal(Context context, QYSPassbackBean bean) {
		File source = new File(bean.getFilePath());
		if (!source.isFile()) {
			return null;
		}
		File target = new File(QYSFileUtils.getInternalSavaFaildImage(),
				bean.getContractId() + "_" + bean.getAuthId() + "_" + source.getName());
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return target;
		} catch (IOException e) {
			Log.e(TAG, "copy failed", e);
			target.delete();
			return null;
		}
	}
}
