package weaver.fw.com.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件的删除、判断、从 assets 复制、位图存文件
 */
public class FileUtil {

	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	public static boolean hasFile(String path) {
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}

	/**
	 * 把 assets 中的文件复制到 destPath；目标已存在且不覆盖时不复制
	 */
	public static boolean copyFromAssets(AssetManager assets, String assetName, String destPath, boolean overwrite) {
		File dest = new File(destPath);
		if (dest.exists() && !overwrite) {
			return true;
		}
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assets.open(assetName);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * 位图存为缓存目录下的 JPEG，返回其文件 Uri；失败返回 null
	 */
	public static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return Uri.fromFile(file);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception ignored) {
		}
	}
}
