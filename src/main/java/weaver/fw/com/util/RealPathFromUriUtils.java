package weaver.fw.com.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 由选择文件返回的 Uri 得到本地文件：file: 直接取路径；content: 能查到路径就用，
 * 否则把内容复制到缓存目录（保留原文件名）
 */
public class RealPathFromUriUtils {

	/** 媒体库记录的文件路径；查不到时返回 null */
	public static String getRealPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static String getFilePathFromURI(Context context, Uri uri) {
		File file = getFileFromURI(context, uri);
		return file == null ? null : file.getAbsolutePath();
	}

	public static File getFileFromURI(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String path = getRealPathFromUri(context, uri);
		if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
			return new File(path);
		}
		return copyToCache(context, uri);
	}

	private static File copyToCache(Context context, Uri uri) {
		String name = queryName(context, uri);
		name = name == null ? null : new File(name).getName();
		File dir = new File(context.getCacheDir(), "uri_files");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File dest = new File(dir, TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return dest;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

	private static String queryName(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		String last = uri.getLastPathSegment();
		return last == null ? null : new File(last).getName();
	}
}
