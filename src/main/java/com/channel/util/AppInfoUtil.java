package com.channel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.d.a.report.PayReporter;
import com.e.AdBridge;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class AppInfoUtil {

	// The app's identity as form fields, with the two request arguments
	public static String buildRequestParams(Context context, boolean online, String channelAdMode) {
		StringBuilder params = new StringBuilder();
		try {
			JSONObject json = new JSONObject(fillAppParams(new JSONObject(), context));
			json.put("online", online ? 1 : 0);
			json.put("channelAdMode", channelAdMode);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				params.append(params.length() > 0 ? "&" : "").append(key).append('=').append(URLEncoder.encode(json.getString(key), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	// Puts the app's identity into json and returns its text
	public static String fillAppParams(JSONObject json, Context context) {
		try {
			json.put("packageName", context.getPackageName());
			json.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			String cgId = PayReporter.readCgId(context);
			if (cgId != null && cgId.contains("_")) {
				json.put("channelId", cgId.split("_")[0]);
				json.put("gameId", cgId.split("_")[1]);
			}
			json.put("sdkVersion", AdBridge.sdkVersion);
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			json.put("versionName", info.versionName);
			json.put("versionCode", info.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
