package weaver.fw.com.util;

import org.json.JSONObject;

/**
 * JSON 取值：没有此键、值为 null 或对象为 null 时返回空串
 */
public class JSonUtil {
	public static String getString(JSONObject json, String key) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}
}
