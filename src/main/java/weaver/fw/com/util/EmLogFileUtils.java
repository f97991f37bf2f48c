package weaver.fw.com.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import weaver.fw.com.request.CommonRequestCallback;

/**
 * 把应用日志目录（外部存储的 weaverlogcat7，LogUtils 写入）打包为 zip，用于上传或分享诊断日志。
 * 在后台打包，在主线程回调：成功给 zip 路径；没有日志或失败时 onFail（参数为已写的 zip 路径，可删）
 */
public class EmLogFileUtils {
	public static final String LOG_DIR = "weaverlogcat7";

	public static void getZipFilePath(final Context context, final CommonRequestCallback<String, String> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File logDir = new File(Environment.getExternalStorageDirectory(), LOG_DIR);
				File outDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
				String name = "emlog_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".zip";
				final File zip = new File(outDir, name);
				boolean ok = false;
				try {
					ok = zipDir(logDir, zip) > 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean success = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							callback.onSuccess(zip.getAbsolutePath());
						} else {
							callback.onFail(zip.getAbsolutePath());
						}
					}
				});
			}
		}).start();
	}

	/** 目录下的全部文件（含子目录）写入 zip，返回文件数 */
	static int zipDir(File dir, File zip) throws Exception {
		if (!dir.isDirectory()) {
			return 0;
		}
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			return add(out, dir, "");
		} finally {
			out.close();
		}
	}

	private static int add(ZipOutputStream out, File dir, String prefix) throws Exception {
		int count = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		byte[] buffer = new byte[8192];
		for (File f : files) {
			if (f.isDirectory()) {
				count += add(out, f, prefix + f.getName() + "/");
			} else {
				out.putNextEntry(new ZipEntry(prefix + f.getName()));
				FileInputStream in = new FileInputStream(f);
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
				count++;
			}
		}
		return count;
	}
}
