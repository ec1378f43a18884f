/*
 * Null-returning wrappers around org.json lookups, so that callers test for null instead of
 * catching exceptions.
 */
package com.code.library;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

	// 不是json时返回null
	public static JSONObject string2JSONObject(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	// 没有这个key时返回null
	public static String getStringFromJSONObject(JSONObject jsonObject, String key) {
		// has() separates an absent key, which gives null, from a present one, whose value
		// optString turns into text, e.g. the number 5 becomes "5".
		return jsonObject.has(key) ? jsonObject.optString(key) : null;
	}

	// json数组转String[], 没有时返回null
	public static String[] getStringsFromJSONObject(JSONObject jsonObject, String key) {
		// optJSONArray gives null for a missing key or for a value that is not an array; an empty
		// array yields an empty String[], not null.
		JSONArray array = jsonObject.optJSONArray(key);
		if (array == null) {
			return null;
		}
		String[] strings = new String[array.length()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = array.optString(i);
		}
		return strings;
	}
}
