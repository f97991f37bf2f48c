package com.zalmevel.platform.fragment;

import com.zalmevel.platform.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页页面的公共参数：服务器给的请求头（toheaders）的解析，离线应用的地址标记与页面地址
 */
public class WebHeaders {

    /** 离线应用：url 为此值时加载 offlineAppData */
    public static final String OFFLINE_APP_URL = "offlineExtendApp";

    /**
     * 离线应用的页面地址：offlineAppData 为 JSON 时是其 url，没有时是应用数据（agent）的 home_url，以 / 开头的在服务器上；
     * 为地址时即该地址，为本地路径时加 file://；都不是时为 null
     */
    public static String offlineAppUrl(String offlineAppData) {
        String data = offlineAppData == null ? "" : offlineAppData.trim();
        String target = null;
        if (data.startsWith("{")) {
            try {
                JSONObject app = new JSONObject(data);
                target = app.optString("url", app.optString("home_url"));
                if (target.startsWith("/")) {
                    target = weaver.fw.com.WeaverApplication.application.getServerAddressNoEmp() + target;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (data.startsWith("http") || data.startsWith("file://")) {
            target = data;
        } else if (data.startsWith("/")) {
            target = "file://" + data;
        }
        return StringUtil.isEmpty(target) ? null : target;
    }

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
