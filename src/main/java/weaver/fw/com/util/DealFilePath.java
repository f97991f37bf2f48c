package weaver.fw.com.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 文件路径与 Uri 的转换；对外提供文件用本应用的 FileProvider（authority：包名.weaverlibrary.fileProvider）
 */
public class DealFilePath {

	public static String getPath(Context context, Uri uri) {
		return RealPathFromUriUtils.getFilePathFromURI(context, uri);
	}

	public static Uri getUriForFile(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".weaverlibrary.fileProvider", file);
	}
}
