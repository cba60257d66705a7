// Stand-in for Facebook app events: each event (name and parameters) is kept in memory for tests
// and logged; nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppEventsLogger {
	public static final List<Map.Entry<String, Bundle>> events = Collections.synchronizedList(new ArrayList<Map.Entry<String, Bundle>>());
	public static boolean activated;

	public static void activateApp(Context context) {
		activated = true;
		Log.i("AppEventsLogger", "activateApp");
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String name, Bundle params) {
		events.add(new AbstractMap.SimpleEntry<String, Bundle>(name, new Bundle(params)));
		Log.i("AppEventsLogger", "event " + name + " " + params);
	}
}
