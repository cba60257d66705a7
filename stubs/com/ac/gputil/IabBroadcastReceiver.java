// Stand-in for the billing helper's receiver of "purchases updated" broadcasts: tells its callback.
package com.ac.gputil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
	public interface BroadcastCallback {
		void onBroadcast();
	}

	private final BroadcastCallback callback;

	public IabBroadcastReceiver(BroadcastCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (callback != null) callback.onBroadcast();
	}
}
