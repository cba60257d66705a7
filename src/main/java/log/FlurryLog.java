/*
 * Starts the Flurry agent with an API key read from the app manifest and logs a "start_init" event
 * about three seconds after Flurry reports that a session has started. flurryInit reads the
 * "flurryApiKey" meta-data entry and builds the agent with a listener. onSessionStarted posts
 * message 10002 to a main-looper handler with a 3000 ms delay, and that message calls startInit.
 */
package log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.HashMap;
import java.util.Map;

public class FlurryLog {

	private static Context mContext = null;

	public static void flurryInit(Context context) {

		try {

			mContext = context;

			// The key comes from the application's meta-data in the manifest, looked up under the
			// name "flurryApiKey".
			String flurryApiKey =  context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA
			).metaData.getString("flurryApiKey");

			Log.i("wanggang", "flurryApiKey:" + flurryApiKey);

			new FlurryAgent.Builder()
					.withLogEnabled(true)
					.withListener(new FlurryAgentListener() {
						@Override
						public void onSessionStarted() {

							Log.i("wanggang", "onSessionStarted");

							// The event is tied to the session callback, so it fires each time
							// Flurry reports a session start, always 3000 ms later.
							handler.sendEmptyMessageDelayed(10002, 3000);

						}
					})
					.build(context, flurryApiKey);

		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the agent is never built and no session callback will
			// follow.
			e.printStackTrace();
		}

	}

	private static Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				// This handler only acts on message 10002, and all other codes are ignored.
				case 10002:
					startInit();
					break;
				default:
					break;
			}
		}
	};

	public static void startInit() {

		Log.i("wang", "startInitflurry");

		Map<String, String> event = new HashMap<String, String>();

		// Passing true logs a timed event, with an empty parameter map.
		FlurryAgent.logEvent("start_init", event, true);
	}

}
