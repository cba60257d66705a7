// Stand-in for Firebase Analytics: each event (name and parameters) is kept in memory for tests
// and logged; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
	public static final List<Map.Entry<String, Bundle>> events = Collections.synchronizedList(new ArrayList<Map.Entry<String, Bundle>>());
	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) instance = new FirebaseAnalytics();
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		events.add(new AbstractMap.SimpleEntry<String, Bundle>(name, new Bundle(params)));
		Log.i("FirebaseAnalytics", "event " + name + " " + params);
	}
}
