package weaver.fw.com.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import weaver.fw.com.WeaverApplication;

/**
 * 把对象序列化保存到应用私有目录。
 * userKey 为 null 时是全局文件（如 config）；否则按当前服务器+用户区分，userKey 追加在其后。
 * 多语言的缓存按服务器分目录保存。读写失败不抛出：读取得到 null。
 */
public class ObjectToFile {

	private static final String ROOT = "objects";

	public static void writeObject(Context context, Object obj, String key, String userKey) {
		write(file(context, key, userKey), obj);
	}

	public static Object readObject(Context context, String key, String userKey) {
		return read(file(context, key, userKey));
	}

	/** IM 的对象（如拉取消息的时间戳）交给 com.talrilia.common.ObjectToFile：按服务器和当前用户各一份 */
	public static void writeObject(Object obj, String key) {
		com.talrilia.common.ObjectToFile.writeObject(obj, key);
	}

	public static void writeObjectInMultiLanguage(Context context, Object obj, String key, String userKey) {
		write(new File(getLanguageDir(context, "language", userKey), key), obj);
	}

	public static Object readObjectInMultiLanguage(Context context, String key, String userKey) {
		return read(new File(getLanguageDir(context, "language", userKey), key));
	}

	/**
	 * 服务器默认语言的缓存
	 */
	public static void writeObjectInMultiLanguageDefault(Context context, Object obj, String key, String userKey) {
		write(new File(getLanguageDir(context, "language_default", userKey), key), obj);
	}

	/** userKey 为 null：全局文件；否则存在 config 目录下（设置里“清除缓存”清空此目录），文件名带服务器与用户 */
	private static File file(Context context, String key, String userKey) {
		if (userKey == null) {
			return new File(new File(context.getFilesDir(), ROOT), key);
		}
		return new File(new File(context.getFilesDir(), "config"), safeName(server() + "_" + userId() + userKey) + "_" + key);
	}

	private static File getLanguageDir(Context context, String folder, String userKey) {
		return new File(new File(context.getFilesDir(), folder), safeName(server() + (userKey == null ? "" : userKey)));
	}

	private static String server() {
		return WeaverApplication.application == null ? "" : WeaverApplication.application.getServerAddress();
	}

	private static String userId() {
		return WeaverApplication.application == null ? "" : WeaverApplication.application.getBaseUserId();
	}

	/** 地址中只留字母数字，作目录名 */
	private static String safeName(String s) {
		String name = s.replaceAll("[^A-Za-z0-9]", "");
		return name.length() == 0 ? "_" : name;
	}

	/** 写入失败只打印，调用方按没有缓存处理 */
	private static void write(File file, Object obj) {
		try {
			doWrite(file, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 文件不存在或读取失败时返回 null */
	private static Object read(File file) {
		try {
			return doRead(file);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void doWrite(File file, Object obj) throws Exception {
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (obj == null) {
			file.delete();
			return;
		}
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	private static Object doRead(File file) throws Exception {
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
