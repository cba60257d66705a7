// Stand-in for Vungle's LoadAdCallback: the answer to Vungle.loadAd.
package com.vungle.warren;

public interface LoadAdCallback {
	void onAdLoad(String placementId);

	void onError(String placementId, Throwable throwable);
}
