// Stand-in for Facebook Audience Network's RewardedVideoAd: loadAd with a non-empty placement id
// makes it loaded and reports onAdLoaded (an empty one: NO_FILL); show reports impression,
// completed (the reward), then closed. All on the main looper. A test sets failNext to make the
// next load report that error (e.g. new AdError(2001, ...)).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardedVideoAd implements Ad {
	public static AdError failNext;
	private final String placementId;
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public RewardedVideoAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(RewardedVideoAdListener adListener) {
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

	public void show() {
		if (!loaded) return;
		loaded = false;
		RewardedVideoAdListener l = listener;
		if (l != null) new Handler(Looper.getMainLooper()).post(() -> {
			l.onLoggingImpression(this);
			l.onRewardedVideoCompleted();
			l.onRewardedVideoClosed();
		});
	}
}
