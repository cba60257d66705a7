// Stand-in for Vungle's PlayAdCallback: start, end (completed, clicked) or error of a shown ad.
package com.vungle.warren;

public interface PlayAdCallback {
	void onAdStart(String placementId);

	void onAdEnd(String placementId, boolean completed, boolean clicked);

	void onError(String placementId, Throwable throwable);
}
