// Stand-in for Facebook's activity-result router. The stand-in ShareDialog starts no activity and
// answers directly, so no activity result is ever its own.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
