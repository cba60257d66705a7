// Stand-in for AdMob's RewardedVideoAd: loadAd with a non-empty ad unit id makes it loaded and
// reports onRewardedVideoAdLoaded; show reports opened, started, completed, rewarded (1 "reward")
// and closed. All on the main looper. A test sets failNext to an error code to make the next load
// fail with it.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	public static int failNext = -1;
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
		listener = l;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		int e = failNext >= 0 ? failNext : TextUtils.isEmpty(adUnitId) ? 1 : -1;
		failNext = -1;
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = e < 0;
			if (listener == null) return;
			if (loaded) listener.onRewardedVideoAdLoaded();
			else listener.onRewardedVideoAdFailedToLoad(e);
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		RewardedVideoAdListener l = listener;
		if (l != null) new Handler(Looper.getMainLooper()).post(() -> {
			l.onRewardedVideoAdOpened();
			l.onRewardedVideoStarted();
			l.onRewardedVideoCompleted();
			l.onRewarded(new RewardItem("reward", 1));
			l.onRewardedVideoAdClosed();
		});
	}
}
