package com.lorsalia.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileInputStream;
import java.io.IOException;

public class QYSBitmapUtils {

	private QYSBitmapUtils() {
	}

	/**
	 * Decodes a photo file at a reduced size: the largest power-of-two sample that still gives at
	 * least reqWidth x reqHeight. Null when the file can't be decoded.
	 */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(filePath, options);
		int sample = 1;
		if (options.outHeight > 0 && options.outWidth > 0) {
			while (options.outHeight / (sample * 2) >= reqHeight && options.outWidth / (sample * 2) >= reqWidth) {
				sample *= 2;
			}
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return decode(filePath, options);
	}

	private static Bitmap decode(String filePath, BitmapFactory.Options options) {
		try (FileInputStream in = new FileInputStream(filePath)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}

	/** Scales the bitmap to newWidth x newHeight (null stays null). */
	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
