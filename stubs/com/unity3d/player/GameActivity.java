// Stand-in for the Unity game's Activity: remembers the running one so remove() can finish it.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class GameActivity extends Activity {
	private static GameActivity current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
	}

	@Override
	protected void onDestroy() {
		if (current == this) current = null;
		super.onDestroy();
	}

	public static void remove() {
		GameActivity a = current;
		if (a != null) a.finish();
	}
}
