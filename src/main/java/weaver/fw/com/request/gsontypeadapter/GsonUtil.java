package weaver.fw.com.request.gsontypeadapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 全应用共用的 Gson（接口与缓存的序列化）；值为 null 的字段也写出，JSON 数字可读成字符串字段
 */
public class GsonUtil {
	private static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	public static Gson getGson() {
		return gson;
	}
}
