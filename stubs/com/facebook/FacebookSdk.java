// Stand-in for the Facebook SDK entry: notes that it was initialised; nothing is sent.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
	public static boolean initialized;

	public static void sdkInitialize(Context context) {
		initialized = true;
		Log.i("FacebookSdk", "sdkInitialize");
	}
}
