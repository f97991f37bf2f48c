package weaver.fw.com.util;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.zalmevel.platform.util.ActivityUtil;

import io.rong.imlib.model.Message;

import java.util.HashMap;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.request.gsontypeadapter.GsonUtil;

/**
 * Stores objects as JSON in one MMKV instance. The key is a scope prefix, then a class name, then
 * optional user ids.
 */
public class CacheAPI {

    public static final String CONVERSATION_DO_NOT_DISTURB = "do_not_disturb";

    private static final String COMMON_CACHE_DATA = "common_cache_data";

    public enum CacheType {
        DEFAULT, //默认不进行区分的key
        SERVER_KEY,// 指定服务器中使用  相应的key
        SERVER_USER_KEY; // 指定服务器和登录人中使用  相应的key
    }

    /**
     * Defaults to per-server scope.
     */
    public static <T> void save(T data) {
        save(data, CacheType.SERVER_KEY, null);
    }

    public static <T> void save(T data, String userIds) {
        save(data, CacheType.SERVER_KEY, userIds);
    }

    public static <T> void save(T data, CacheType cacheType) {
        save(data, cacheType, null);
    }

    public static <T> void save(T data, CacheType cacheType, String userIds) {
        // Null data writes nothing and leaves any existing entry in place.
        if (data == null) {
            return;
        }
        try {
            // Example: prefix P, class Foo and user ids "7" give the key "PFoo7". The save side
            // uses the runtime simple name and the read side uses the callback's generic class
            // name, so both must resolve to the same name. Classes with the same simple name share
            // a key.
            String cacheKey = getUniqueKey(data, cacheType, userIds);
            final String json = GsonUtil.getGson().toJson(data);
            MMKV mmkv = MMKV.mmkvWithID(COMMON_CACHE_DATA);
            mmkv.encode(cacheKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static <T> void get(CacheRespCallback<T> callback) {
        get(CacheType.SERVER_KEY, null, callback);
    }

    public static <T> void get(CacheType cacheType, CacheRespCallback<T> callback) {
        get(cacheType, null, callback);
    }

    public static <T> void get(CacheType cacheType, String userIds, CacheRespCallback<T> callback) {
        if (callback == null) {
            return;
        }
        T data;
        try {
            // This picks the CacheCallback overload, so the key uses the callback's generic class
            // name.
            String cacheKey = getUniqueKey(callback, cacheType, userIds);
            MMKV mmkv = MMKV.mmkvWithID(COMMON_CACHE_DATA);
            String json = mmkv.decodeString(cacheKey);
            if (!TextUtils.isEmpty(json)) {
                data = GsonUtil.getGson().fromJson(json, callback.getType());
            } else {
                callback.onFail("The cache is empty.");
                return;
            }
        } catch (Exception e) {
            // Parse or read errors are reported the same way as a missing entry.
            callback.onFail("The cache is empty.");
            e.printStackTrace();
            return;
        }
        callback.onSuccess(data);
    }


    public static <T> void getMaps(CacheType cacheType, String userIds, CacheRespCallback<HashMap<String, Message>> callback) {
        if (callback == null) {
            return;
        }
        HashMap<String, Message> dataMap = new HashMap<>();
        try {
            String cacheKey = getUniqueKey(callback, cacheType, userIds);
            MMKV mmkv = MMKV.mmkvWithID(COMMON_CACHE_DATA);
            String json = mmkv.decodeString(cacheKey);
            if (!TextUtils.isEmpty(json)) {
                // Values come back as generic maps. Each one is serialized back to JSON and passed
                // to Message.obtain.
                LinkedTreeMap<String, Object> linkedTreeMap = GsonUtil.getGson().fromJson(json, new TypeToken<T>() {
                }.getType());
                for (String key : linkedTreeMap.keySet()) {
                    dataMap.put(key, Message.obtain(GsonUtil.getGson().toJson(linkedTreeMap.get(key))));
                }
            } else {
                callback.onFail("The cache is empty.");
                return;
            }
        } catch (Exception e) {
            callback.onFail("The cache is empty.");
            e.printStackTrace();
            return;
        }
        callback.onSuccess(dataMap);
    }

    private static String getUniqueKey(Object data, CacheType cacheType, String userIds) {
        String cacheKey = null;
        // DEFAULT scope, or an empty server prefix, leaves the key as just the class name plus
        // user ids.
        if (cacheType != CacheType.DEFAULT) {
            if (cacheType == CacheType.SERVER_KEY) {
                cacheKey = ActivityUtil.getEnglishOrNomberForString(WeaverApplication.application.getServerAddress());
            } else if (cacheType == CacheType.SERVER_USER_KEY) {
                cacheKey = ActivityUtil.getServerAndUserString();
            }
        }
        if (!TextUtils.isEmpty(cacheKey)) {
            cacheKey += data.getClass().getSimpleName();
        } else {
            cacheKey = data.getClass().getSimpleName();
        }
        if (!TextUtils.isEmpty(userIds)) {
            cacheKey += userIds;
        }
        return cacheKey;
    }

    private static String getUniqueKey(CacheCallback callback, CacheType cacheType, String userIds) {
        String cacheKey = null;
        if (cacheType != CacheType.DEFAULT) {
            if (cacheType == CacheType.SERVER_KEY) {
                cacheKey = ActivityUtil.getEnglishOrNomberForString(WeaverApplication.application.getServerAddress());
            } else if (cacheType == CacheType.SERVER_USER_KEY) {
                cacheKey = ActivityUtil.getServerAndUserString();
            }
        }
        if (!TextUtils.isEmpty(cacheKey)) {
            cacheKey += callback.getGenericClassName();
        } else {
            cacheKey = callback.getGenericClassName();
        }
        if (!TextUtils.isEmpty(userIds)) {
            cacheKey += userIds;
        }
        return cacheKey;
    }

}
