// Stand-in for Flurry analytics: a build with an API key starts a session (listener told on the
// main looper); each event (name and parameters) is kept in memory for tests and logged, nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
	public static final List<Map.Entry<String, Map<String, String>>> events = Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());
	public static String apiKey;
	private static boolean logEnabled;

	public static void logEvent(String name, Map<String, String> params, boolean timed) {
		events.add(new AbstractMap.SimpleEntry<String, Map<String, String>>(name, new HashMap<String, String>(params)));
		if (logEnabled) Log.i("FlurryAgent", "event " + name + " " + params + (timed ? " (timed)" : ""));
	}

	public static class Builder {
		private boolean log;
		private FlurryAgentListener listener;

		public Builder withLogEnabled(boolean enabled) {
			log = enabled;
			return this;
		}

		public Builder withListener(FlurryAgentListener l) {
			listener = l;
			return this;
		}

		public void build(Context context, String key) {
			logEnabled = log;
			apiKey = key;
			if (key == null || key.isEmpty()) return;
			if (logEnabled) Log.i("FlurryAgent", "session started, key " + key);
			final FlurryAgentListener l = listener;
			if (l != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					l.onSessionStarted();
				}
			});
		}
	}
}
