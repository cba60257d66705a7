// Stand-in for AdMob's AdListener: the load and show callbacks of an interstitial, banner or
// native loader; each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClicked() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
