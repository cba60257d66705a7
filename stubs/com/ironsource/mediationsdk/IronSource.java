// Stand-in for the ironSource SDK entry point: init with a non-empty app key makes the rewarded
// video available (REWARDED_VIDEO) or lets loadInterstitial fill (INTERSTITIAL); a show runs
// opened, (started, ended, rewarded,) closed. Answers on the main looper. A test sets failNext to
// make the next video load, interstitial load or show fail with that error.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
	public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

	public static IronSourceError failNext;
	private static boolean interstitialInit, interstitialReady, videoAvailable;
	private static InterstitialListener interstitialListener;
	private static RewardedVideoListener videoListener;

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static IronSourceError failure(boolean ok) {
		IronSourceError e = failNext != null ? failNext : ok ? null : new IronSourceError("not loaded");
		failNext = null;
		return e;
	}

	public static void init(Activity activity, String appKey, AD_UNIT... units) {
		if (appKey == null || appKey.isEmpty()) return;
		for (AD_UNIT unit : units) {
			if (unit == AD_UNIT.INTERSTITIAL) interstitialInit = true;
			else {
				videoAvailable = failure(true) == null;
				post(() -> { if (videoListener != null) videoListener.onRewardedVideoAvailabilityChanged(videoAvailable); });
			}
		}
	}

	public static void setInterstitialListener(InterstitialListener l) {
		interstitialListener = l;
	}

	public static void setRewardedVideoListener(RewardedVideoListener l) {
		videoListener = l;
	}

	public static void loadInterstitial() {
		IronSourceError e = failure(interstitialInit);
		interstitialReady = e == null;
		post(() -> {
			if (interstitialListener == null) return;
			if (e == null) interstitialListener.onInterstitialAdReady();
			else interstitialListener.onInterstitialAdLoadFailed(e);
		});
	}

	public static boolean isInterstitialReady() {
		return interstitialReady;
	}

	public static void showInterstitial() {
		IronSourceError e = failure(interstitialReady);
		interstitialReady = false;
		InterstitialListener l = interstitialListener;
		if (l == null) return;
		post(() -> {
			if (e != null) {
				l.onInterstitialAdShowFailed(e);
				return;
			}
			l.onInterstitialAdOpened();
			l.onInterstitialAdShowSucceeded();
			l.onInterstitialAdClosed();
		});
	}

	public static boolean isRewardedVideoAvailable() {
		return videoAvailable;
	}

	public static void showRewardedVideo() {
		IronSourceError e = failure(videoAvailable);
		RewardedVideoListener l = videoListener;
		if (l == null) return;
		post(() -> {
			if (e != null) {
				l.onRewardedVideoAdShowFailed(e);
				return;
			}
			l.onRewardedVideoAdOpened();
			l.onRewardedVideoAdStarted();
			l.onRewardedVideoAdEnded();
			l.onRewardedVideoAdRewarded(new Placement());
			l.onRewardedVideoAdClosed();
		});
	}
}
