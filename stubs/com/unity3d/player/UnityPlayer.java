// Stand-in for Unity's host player: records each message the SDK sends to the game and logs it.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	/** Every message sent, oldest first, as {object, method, message}; tests read and clear it. */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	public static void UnitySendMessage(String object, String method, String message) {
		messages.add(new String[] {object, method, message});
		Log.i("UnityPlayer", object + "." + method + "(" + message + ")");
	}
}
