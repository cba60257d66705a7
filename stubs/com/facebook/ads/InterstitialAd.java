// Stand-in for Facebook Audience Network's InterstitialAd: loadAd with a non-empty placement id
// makes it loaded and reports onAdLoaded (an empty one: NO_FILL); show reports displayed,
// impression, then dismissed. All on the main looper. A test sets failNext to make the next load
// report that error. Ads here never expire.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {
	public static AdError failNext;
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(InterstitialAdListener adListener) {
		listener = adListener;
	}

	public void loadAd() {
		AdError e = failNext != null ? failNext : TextUtils.isEmpty(placementId) ? AdError.NO_FILL : null;
		failNext = null;
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = e == null;
			if (listener == null) return;
			if (loaded) listener.onAdLoaded(this);
			else listener.onError(this, e);
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean isAdInvalidated() {
		return false;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		InterstitialAdListener l = listener;
		if (l != null) new Handler(Looper.getMainLooper()).post(() -> {
			l.onInterstitialDisplayed(this);
			l.onLoggingImpression(this);
			l.onInterstitialDismissed(this);
		});
	}
}
