package com.zalmevel.teams.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Gson helpers shared by the IM module: one object, a JSON array as a list, and back to JSON.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * Returns null for empty or malformed input.
     */
    public static <T> T getObject(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            WLog.e("GsonUtil", "getObject failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Every element of the array as T; empty or malformed input gives an empty list.
     */
    public static <T> ArrayList<T> getObjects(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        try {
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (Exception e) {
            WLog.e("GsonUtil", "getObjects failed: " + e.getMessage());
        }
        return list;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
