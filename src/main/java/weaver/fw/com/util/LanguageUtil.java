package weaver.fw.com.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import weaver.fw.com.WeaverApplication;

/**
 * 界面文字：服务器下发的语言包（ChangeLanguageFromInternetActivity、登录时拉取，缓存在 langDetailList）优先，
 * 其次是同名的字符串资源，都没有时显示 key 本身。
 */
public class LanguageUtil {

	/** 当前语言包：key -> 文字 */
	private static final HashMap<String, String> multiLanguageHashMap = new HashMap<String, String>();

	public static HashMap<String, String> getMultiLanguageHashMap() {
		return multiLanguageHashMap;
	}

	public static String getText(Context context, String key) {
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		String text = multiLanguageHashMap.get(key);
		if (!TextUtils.isEmpty(text)) {
			return text;
		}
		if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null) {
			// 尚未附上 Context 的页面（如在字段初始化时取文字）：用应用的资源
			context = WeaverApplication.application;
		}
		if (context != null) {
			int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
			if (id != 0) {
				return context.getString(id);
			}
		}
		return key;
	}

	/**
	 * 字符串资源的文字（语言包里有同名 key 时用语言包的），前后接上 prefix 与 suffix
	 */
	public static String getString(Context context, int resId, String prefix, String suffix) {
		String text = null;
		try {
			text = multiLanguageHashMap.get(context.getResources().getResourceEntryName(resId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(text)) {
			text = context.getString(resId);
		}
		return (prefix == null ? "" : prefix) + text + (suffix == null ? "" : suffix);
	}

	/**
	 * 服务器是否开启了多语言
	 */
	public static boolean getMutiLanguageStatus(Context context) {
		return WeaverApplication.config != null && WeaverApplication.config.enable_multiLanguage;
	}

	/**
	 * 语言包 JSON 转为 key -> 文字。支持对象 {"key":"文字"} 与数组 [{"key":..,"value":..}]；解析失败返回空表
	 */
	public static Map<String, String> getMapForJson(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(json)) {
			return map;
		}
		try {
			String trimmed = json.trim();
			if (trimmed.startsWith("[")) {
				JSONArray array = new JSONArray(trimmed);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null && item.has("key")) {
						map.put(item.optString("key"), item.optString("value"));
					}
				}
			} else {
				JSONObject object = new JSONObject(trimmed);
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, object.optString(key));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 启动时把缓存的语言包读入内存
	 */
	public static void setMultiLanguageCacheDataToHashMap(Context context) {
		Object cache = ObjectToFile.readObjectInMultiLanguage(context, "langDetailList", "");
		if (cache instanceof String && !TextUtils.isEmpty((String) cache)) {
			multiLanguageHashMap.putAll(getMapForJson((String) cache));
		}
	}
}
