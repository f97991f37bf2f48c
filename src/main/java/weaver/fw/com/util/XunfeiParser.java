package weaver.fw.com.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 讯飞听写结果（JSON）取出文字：ws 数组中每个词取第一个候选（cw[0].w）依次拼接
 */
public class XunfeiParser {
	public static String parseRecognizerResult(String json) {
		StringBuilder text = new StringBuilder();
		if (json == null || json.length() == 0) {
			return "";
		}
		try {
			JSONArray words = new JSONObject(json).optJSONArray("ws");
			for (int i = 0; words != null && i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
				if (candidates != null && candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).optString("w"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
