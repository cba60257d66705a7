package com.channel.util;

import org.json.JSONObject;

public class JsonUtil {

	public static String getString(JSONObject obj, String key, String def) {
		try {
			return obj.isNull(key) ? def : obj.getString(key);
		} catch (Exception e) {
			return def;
		}
	}

	public static int getInt(JSONObject obj, String key, int def) {
		Object value = obj.opt(key);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	// A number or a numeric string
	public static int getIntParsed(JSONObject obj, String key, int def) {
		try {
			return (int) Double.parseDouble(obj.get(key).toString().trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static float getFloat(JSONObject obj, String key, float def) {
		try {
			return (float) obj.getDouble(key);
		} catch (Exception e) {
			return def;
		}
	}
}
