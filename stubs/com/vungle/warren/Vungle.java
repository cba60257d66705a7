// Stand-in for the Vungle SDK entry point: init with a non-empty app id succeeds, a loaded
// non-empty placement can play once (start, then end as completed); answers on the main looper.
// A test sets failNext to make the next init, load or play fail with that exception.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
	public static VungleException failNext;
	static Context context;
	private static boolean initialized;
	private static final Set<String> loaded = new HashSet<>();

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static VungleException failure(String id) {
		VungleException e = failNext != null ? failNext : id == null || id.isEmpty() ? new VungleException(0) : null;
		failNext = null;
		return e;
	}

	public static void init(String appId, Context ctx, InitCallback callback) {
		context = ctx;
		VungleException e = failure(appId);
		initialized = e == null;
		post(() -> { if (e == null) callback.onSuccess(); else callback.onError(e); });
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void loadAd(String placementId, LoadAdCallback callback) {
		VungleException e = initialized ? failure(placementId) : new VungleException(0);
		if (e == null) loaded.add(placementId);
		post(() -> { if (e == null) callback.onAdLoad(placementId); else callback.onError(placementId, e); });
	}

	public static boolean canPlayAd(String placementId) {
		return loaded.contains(placementId);
	}

	public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
		VungleException e = loaded.remove(placementId) ? failure(placementId) : new VungleException(0);
		post(() -> {
			if (e != null) {
				callback.onError(placementId, e);
				return;
			}
			callback.onAdStart(placementId);
			callback.onAdEnd(placementId, true, false);
		});
	}

	public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
		return loaded.remove(placementId) ? new VungleNativeAd(placementId, callback) : null;
	}
}
