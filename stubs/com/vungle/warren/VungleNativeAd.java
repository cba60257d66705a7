// Stand-in for Vungle's VungleNativeAd: a shown MREC; rendering starts it, finishing ends it.
package com.vungle.warren;

import android.view.View;

public class VungleNativeAd {
	private final String placementId;
	private final PlayAdCallback callback;

	VungleNativeAd(String placementId, PlayAdCallback callback) {
		this.placementId = placementId;
		this.callback = callback;
	}

	public View renderNativeView() {
		Vungle.post(() -> callback.onAdStart(placementId));
		return new View(Vungle.context);
	}

	public void finishDisplayingAd() {
		Vungle.post(() -> callback.onAdEnd(placementId, true, false));
	}
}
