// Stand-in for Facebook Audience Network's banner AdView: loadAd with a non-empty placement id
// reports onAdLoaded on the main looper (an empty one: NO_FILL); destroy stops its callbacks. A
// test sets failNext to make the next load report that error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
	public static AdError failNext;
	private final String placementId;
	private final AdSize size;
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		this.placementId = placementId;
		this.size = size;
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd() {
		AdError e = failNext != null ? failNext : TextUtils.isEmpty(placementId) ? AdError.NO_FILL : null;
		failNext = null;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			if (e == null) listener.onAdLoaded(this);
			else listener.onError(this, e);
		});
	}

	public void destroy() {
		listener = null;
	}
}
