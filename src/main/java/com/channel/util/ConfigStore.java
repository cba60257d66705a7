package com.channel.util;

import java.util.HashMap;

public class ConfigStore {

	// key=values of the ad config's ad_control and other_params
	public static HashMap<String, String> overrides = new HashMap<>();

	public static int currentGroup = -1;

	// true while the loading dialog shows
	public static boolean loadingShown = false;

	public static String getString(String key, String def) {
		String value = overrides.get(key);
		return value == null ? def : value;
	}

	public static int getInt(String key, int def) {
		try {
			return Integer.parseInt(overrides.get(key).trim());
		} catch (Exception e) {
			return def;
		}
	}
}
