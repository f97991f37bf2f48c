package com.alderel.umplus.util;

import com.google.gson.Gson;

public class JsonUtil {

	private static final Gson GSON = new Gson();

	private JsonUtil() {
	}

	/** The JSON text as an object of the class; throws on malformed JSON. */
	public static <T> T parseJson(String json, Class<T> clazz) {
		T value = GSON.fromJson(json, clazz);
		if (value == null) {
			throw new IllegalArgumentException("empty json");
		}
		return value;
	}
}
