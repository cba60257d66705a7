// Stand-in for AdMob's PublisherAdView (Ad Manager banner): a view whose loadAd with a non-empty
// ad unit id reports onAdLoaded on the main looper; destroy stops its callbacks. A test sets
// failNext to an error code to make the next load fail with it.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
	public static int failNext = -1;
	private AdSize[] sizes;
	private String unitId;
	private AdListener listener;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdSizes(AdSize... adSizes) {
		sizes = adSizes;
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
			if (listener == null) return;
			if (e >= 0) listener.onAdFailedToLoad(e);
			else listener.onAdLoaded();
		});
	}

	public void destroy() {
		listener = null;
	}
}
