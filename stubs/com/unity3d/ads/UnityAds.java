// Stand-in for the Unity Ads SDK entry point: initialised with a non-empty game id, every
// non-empty placement is ready (one ready call is reported); show reports start, then finish
// COMPLETED. Answers on the main looper. A test sets failNext to make the next initialize or
// show report that error instead.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
	public enum FinishState { ERROR, SKIPPED, COMPLETED }

	public enum UnityAdsError {
		NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, VIDEO_PLAYER_ERROR, INIT_SANITY_CHECK_FAIL,
		AD_BLOCKER_DETECTED, FILE_IO_ERROR, DEVICE_ID_ERROR, SHOW_ERROR, INTERNAL_ERROR
	}

	public static UnityAdsError failNext;
	private static boolean initialized;
	private static IUnityAdsListener listener;

	private static UnityAdsError failure(UnityAdsError otherwise) {
		UnityAdsError e = failNext != null ? failNext : otherwise;
		failNext = null;
		return e;
	}

	public static void initialize(Activity activity, String gameId, IUnityAdsListener l) {
		listener = l;
		UnityAdsError e = failure(gameId == null || gameId.isEmpty() ? UnityAdsError.INVALID_ARGUMENT : null);
		initialized = e == null;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (e == null) l.onUnityAdsReady("");
			else l.onUnityAdsError(e, gameId);
		});
	}

	public static boolean isReady(String placementId) {
		return initialized && placementId != null && !placementId.isEmpty();
	}

	public static void show(Activity activity, String placementId) {
		IUnityAdsListener l = listener;
		UnityAdsError e = failure(isReady(placementId) ? null : UnityAdsError.NOT_INITIALIZED);
		if (l == null) return;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (e != null) {
				l.onUnityAdsError(e, placementId);
				return;
			}
			l.onUnityAdsStart(placementId);
			l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
		});
	}
}
