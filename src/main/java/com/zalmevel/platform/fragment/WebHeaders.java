package com.zalmevel.platform.fragment;

import com.zalmevel.platform.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页页面的公共参数：服务器给的请求头（toheaders）的解析，离线应用的地址标记
 */
public class WebHeaders {

    /** 离线应用：url 为此值时加载 offlineAppData */
    public static final String OFFLINE_APP_URL = "offlineExtendApp";

    /**
     * 请求头：数组 [{"key":..,"value":..}]（或 name/value）或对象 {"名":"值"}；无法解析时为空
     */
    public static Map<String, String> parse(String headers) {
        Map<String, String> map = new HashMap<>();
        if (StringUtil.isEmpty(headers)) {
            return map;
        }
        try {
            String text = headers.trim();
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String key = item.optString("key", item.optString("name", ""));
                    if (StringUtil.isNotEmpty(key)) {
                        map.put(key, item.optString("value", ""));
                    }
                }
            } else if (text.startsWith("{")) {
                JSONObject object = new JSONObject(text);
                JSONArray names = object.names();
                for (int i = 0; names != null && i < names.length(); i++) {
                    String key = names.getString(i);
                    map.put(key, object.optString(key, ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
