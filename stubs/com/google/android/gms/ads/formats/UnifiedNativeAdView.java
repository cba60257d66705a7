// Stand-in for AdMob's UnifiedNativeAdView: the container that holds the views a native ad's
// assets are shown in, and the ad bound to them.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
	private MediaView mediaView;
	private View headlineView, bodyView, callToActionView, iconView;
	private UnifiedNativeAd nativeAd;

	public UnifiedNativeAdView(Context context) {
		super(context);
	}

	public void setMediaView(MediaView view) {
		mediaView = view;
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setBodyView(View view) {
		bodyView = view;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void setCallToActionView(View view) {
		callToActionView = view;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	public void setIconView(View view) {
		iconView = view;
	}

	public View getIconView() {
		return iconView;
	}

	public void setNativeAd(UnifiedNativeAd ad) {
		nativeAd = ad;
	}
}
