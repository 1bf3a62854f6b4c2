/*
 * Turns JSON text into a typed object with one shared Gson; the TypeToken carries generic type
 * arguments.
 */
package com.selnelix.common.org.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON 转换工具
 */
public class JsonHelper {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(TypeToken<T> token, String json) {
		return GSON.fromJson(json, token.getType());
	}
}
