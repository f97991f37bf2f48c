package com.zalmevel.platform.util;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.UUID;

/*
 * String checks and small string helpers used all over the client.
 */
public class StringUtil {

    /**
     * null 或 长度为 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * 不带横线的32位随机串，用作包id和文件名
     */
    public static String getUid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 标准格式的随机UUID，用作消息id和会议号
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 字符串转JSON：去掉外层引号包装和转义后解析；空串或无法解析时返回空的JSONObject
     */
    public static JSONObject String2Json(String str) {
        if (isEmpty(str)) {
            return new JSONObject();
        }
        String text = str.trim();
        if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * 从 Content-Disposition 取文件名：filename*=UTF-8''xxx 优先，其次 filename="xxx"
     */
    public static String gerFileNameFromContentDisposition(String contentDisposition) {
        if (isEmpty(contentDisposition)) {
            return "";
        }
        String fileName = "";
        for (String part : contentDisposition.split(";")) {
            String item = part.trim();
            int eq = item.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = item.substring(0, eq).trim().toLowerCase();
            String value = item.substring(eq + 1).trim();
            if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            try {
                if ("filename*".equals(key)) {
                    int quote = value.indexOf("''");
                    String charset = quote > 0 ? value.substring(0, quote) : "UTF-8";
                    String encoded = quote >= 0 ? value.substring(quote + 2) : value;
                    return URLDecoder.decode(encoded, charset);
                } else if ("filename".equals(key) && isEmpty(fileName)) {
                    fileName = URLDecoder.decode(value, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (isEmpty(fileName)) {
                    fileName = value;
                }
            }
        }
        return fileName;
    }
}
