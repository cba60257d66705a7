// Stand-in for AdMob's UnifiedNativeAd: the assets of a loaded native ad (the stand-in's ads have
// a headline only) and its video controller; destroy records that it was released.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {
	private final String headline;
	private final VideoController videoController = new VideoController();
	public boolean destroyed;

	public UnifiedNativeAd(String headline) {
		this.headline = headline;
	}

	public String getHeadline() {
		return headline;
	}

	public String getBody() {
		return null;
	}

	public String getCallToAction() {
		return null;
	}

	public Image getIcon() {
		return null;
	}

	public VideoController getVideoController() {
		return videoController;
	}

	public void destroy() {
		destroyed = true;
	}

	public interface Image {
		Drawable getDrawable();
	}

	public interface OnUnifiedNativeAdLoadedListener {
		void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
	}
}
