// Stand-in for AdMob's NativeAdOptions: the video options, multiple-images flag and AdChoices
// corner a native request asks for.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
	public static final int ADCHOICES_TOP_RIGHT = 1;
	public final VideoOptions videoOptions;
	public final boolean requestMultipleImages;
	public final int adChoicesPlacement;

	private NativeAdOptions(Builder b) {
		videoOptions = b.videoOptions;
		requestMultipleImages = b.requestMultipleImages;
		adChoicesPlacement = b.adChoicesPlacement;
	}

	public static class Builder {
		private VideoOptions videoOptions;
		private boolean requestMultipleImages;
		private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;

		public Builder setVideoOptions(VideoOptions options) {
			videoOptions = options;
			return this;
		}

		public Builder setRequestMultipleImages(boolean multiple) {
			requestMultipleImages = multiple;
			return this;
		}

		public Builder setAdChoicesPlacement(int placement) {
			adChoicesPlacement = placement;
			return this;
		}

		public NativeAdOptions build() {
			return new NativeAdOptions(this);
		}
	}
}
