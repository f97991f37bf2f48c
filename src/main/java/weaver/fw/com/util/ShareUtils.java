package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 用系统分享把图片、视频、文件发给其他应用
 */
public class ShareUtils {

	/** 对外提供文件的 content Uri（本应用的 FileProvider） */
	public static Uri getFileUri(Context context, File file) {
		return DealFilePath.getUriForFile(context, file);
	}

	public static void sharePicture(Context context, Uri uri) {
		share(context, uri, "image/*");
	}

	public static void shareVideo(Context context, Uri uri) {
		share(context, uri, "video/*");
	}

	public static void shareFile(Context context, Uri uri) {
		share(context, uri, "*/*");
	}

	private static void share(Context context, Uri uri, String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent chooser = Intent.createChooser(intent, LanguageUtil.getText(context, "share"));
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
