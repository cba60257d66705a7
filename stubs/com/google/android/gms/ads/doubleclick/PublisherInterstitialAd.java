// Stand-in for AdMob's PublisherInterstitialAd (Ad Manager interstitial): loadAd with a non-empty
// ad unit id makes it loaded and reports onAdLoaded; show reports onAdOpened then onAdClosed. All
// on the main looper. A test sets failNext to an error code to make the next load fail with it.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
	public static int failNext = -1;
	private String unitId;
	private AdListener listener;
	private boolean loaded;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		unitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(PublisherAdRequest request) {
		int e = failNext >= 0 ? failNext : TextUtils.isEmpty(unitId) ? 1 : -1;
		failNext = -1;
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = e < 0;
			if (listener == null) return;
			if (loaded) listener.onAdLoaded();
			else listener.onAdFailedToLoad(e);
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		AdListener l = listener;
		if (l != null) new Handler(Looper.getMainLooper()).post(() -> {
			l.onAdOpened();
			l.onAdClosed();
		});
	}
}
