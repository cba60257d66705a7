// Stand-in for AdMob's AdLoader of unified native ads: loadAd with a non-empty ad unit id hands
// a native ad (headline = the unit id; no body, call to action or icon) to the native listener on
// the main looper. A test sets failNext to an error code to make the next load fail with it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
	public static int failNext = -1;
	private final Builder builder;

	private AdLoader(Builder builder) {
		this.builder = builder;
	}

	public void loadAd(AdRequest request) {
		int e = failNext >= 0 ? failNext : TextUtils.isEmpty(builder.unitId) ? 1 : -1;
		failNext = -1;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (e >= 0) {
				if (builder.adListener != null) builder.adListener.onAdFailedToLoad(e);
			} else if (builder.nativeListener != null) {
				builder.nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(builder.unitId));
			}
		});
	}

	public static class Builder {
		private final String unitId;
		private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
		private AdListener adListener;

		public Builder(Context context, String adUnitId) {
			unitId = adUnitId;
		}

		public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
			nativeListener = listener;
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			adListener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
