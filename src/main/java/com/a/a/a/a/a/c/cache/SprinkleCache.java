package com.a.a.a.a.a.c.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.channel.util.AppInfoUtil;
import com.b.a.flurry.net.EventReporter;
import com.gardadex.UrlConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SprinkleCache {

	private Context context = null;

	public static SprinkleCache instance = null;

	public SprinkleCache(Context context) {
		this.context = context;
	}

	public static SprinkleCache getInstance(Context context) {
		if (instance == null) {
			instance = new SprinkleCache(context);
		}
		return instance;
	}

	public JSONObject loadConfig(boolean online, String channelAdMode) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String todayStr = formatter.format(new Date());

			// The response is cached once per day
			SharedPreferences sptTime = this.context.getSharedPreferences("sprinkle_time_data_file", 0);
			String timeValue = sptTime.getString("sprinkle_time_key", "");
			if (timeValue.equals(todayStr)) {
				String cacheData = sptTime.getString("sprinkle_data_key", "");
				if (!"".equals(cacheData)) {
					return new JSONObject(cacheData);
				}
			}

			String param = AppInfoUtil.buildRequestParams(this.context, online, channelAdMode);
			String result = EventReporter.httpPost(UrlConfig.getInstance().getAdvertUrl(), param);
			if ((result != null) && (!"".equals(result))) {
				JSONObject dataJson = new JSONObject(result);
				if (dataJson != null) {
					SharedPreferences.Editor editor = sptTime.edit();
					editor.putString("sprinkle_time_key", todayStr);
					editor.putString("sprinkle_data_key", dataJson.toString());

					editor.commit();
					return dataJson;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
