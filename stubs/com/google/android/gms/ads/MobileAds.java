// Stand-in for AdMob's MobileAds: records the app id it is initialised with and hands out a
// rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	public static String appId;

	public static void initialize(Context context, String applicationId) {
		appId = applicationId;
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
