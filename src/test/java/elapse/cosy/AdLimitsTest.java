package elapse.cosy;

import static elapse.cosy.GameHost.game;
import static elapse.cosy.GameHost.messages;
import static elapse.cosy.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.braridor.image.PopupManager;
import com.braridor.image.UserStatus;
import com.e.AdBridge;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What holds an ad back at a position: daily limit, probability, cool-downs, paid users; native ads of two networks. */
@RunWith(RobolectricTestRunner.class)
public class AdLimitsTest {
	/** Interstitials at 1 (one a day), 2 (probability 0) and 3; video at 4; native at 6 (Vungle once, then AdMob). */
	static final String CONFIG = "{'status':1,'first_start_time':0,'next_show_time':0,'video_interval_time':0,'is_pay_free_ad':1,"
			+ "'other_params':'vungleId=vungle-app;ReferenceID=VUNGLE_INTER;RewardedReferenceID=VUNGLE_REWARD;admobId=ca-app-pub-0~0;"
			+ "admobAd=ca-app-pub-0/1;admobNativeId=ca-app-pub-0/4;fbPlacementId=fb_inter',"
			+ "'coverParam':[{'ext_site':'1','ext_type':1,'ext_prop':1000,'ext_limit':1},{'ext_site':'2','ext_type':1,'ext_prop':0},"
			+ "{'ext_site':'3','ext_type':1,'ext_prop':1000},{'ext_site':'4','ext_type':2,'ext_prop':1000},{'ext_site':'6','ext_type':5,'ext_prop':1000}],"
			+ "'data':[{'id':1,'ad_type':1,'pop_type':2,'ad_detail':['admob_2_100','facebook_1_100'],'position_detail':['1_1000','2_1000','3_1000']},"
			+ "{'id':2,'ad_type':2,'pop_type':2,'ad_detail':['vungle_1_100'],'position_detail':['4_1000']},"
			+ "{'id':4,'ad_type':5,'pop_type':2,'ad_detail':['vungle_2_1','admob_1_100'],'position_detail':['6_1000']}]}";
	private static boolean started;

	@Before
	public void startOnce() {
		if (!started) {
			started = true;
			GameHost.startWith(CONFIG);
		}
		run(2100); // the SDK's 2-s lock against back-to-back ads, from the previous test
		game.getSharedPreferences("type_Evaluate", 0).edit().putBoolean("isSubmit", true).commit(); // rated: no prompt
		UnityPlayer.messages.clear();
	}

	@Test
	public void positionShowsUpToItsDailyLimit() {
		Norm.showAd(1);
		run(2500);
		assertTrue(messages().contains("AdVedioCallBack.handleResult(2_1)"));
		Norm.showAd(1);
		run(2500);
		assertEquals("[AdVedioCallBack.handleResult(2_1), AdVedioCallBack.handleResult(0_1)]", messages().toString());
	}

	@Test
	public void positionWithProbabilityZeroShowsNothing() {
		Norm.showAd(2);
		run(1000);
		assertEquals("[AdVedioCallBack.handleResult(0_2)]", messages().toString());
	}

	@Test
	public void coolDownsHoldAdsBack() {
		int firstStart = AdBridge.firstStartTime, nextShow = AdBridge.nextShowTime;
		long videoInterval = AdBridge.videoIntervalTime;
		boolean shown = AdBridge.interstitialShown;
		try {
			AdBridge.interstitialShown = false; // no interstitial yet: first_start_time counts from start-up
			AdBridge.firstStartTime = 60;
			AdBridge.lastInterstitialTime = System.currentTimeMillis();
			Norm.showAd(3);
			run(2100);
			AdBridge.interstitialShown = true; // after an interstitial: next_show_time
			AdBridge.firstStartTime = firstStart;
			AdBridge.nextShowTime = 60;
			Norm.showAd(3);
			run(2100);
			AdBridge.videoIntervalTime = 60; // video_interval_time since the last video
			AdBridge.lastVideoTime = System.currentTimeMillis();
			Norm.showVideo(game, "4");
			run(500);
			assertEquals("please try later!", ShadowToast.getTextOfLatestToast());
			assertEquals("[AdVedioCallBack.handleResult(0_3), AdVedioCallBack.handleResult(0_3), AdVedioCallBack.handleResult(0_4)]",
					messages().toString());
		} finally {
			AdBridge.firstStartTime = firstStart;
			AdBridge.nextShowTime = nextShow;
			AdBridge.videoIntervalTime = videoInterval;
			AdBridge.interstitialShown = shown;
		}
	}

	@Test
	public void paidUsersGetNoInterstitialWhenTheConfigSaysSo() {
		UserStatus user = UserStatus.getInstance(game);
		try {
			user.paid = true; // is_pay_free_ad 1
			Norm.showAd(3);
			run(1500);
			assertEquals("[]", messages().toString());
			AdBridge.isAdLoaded = false; // is_pay_free_ad 0
			Norm.showAd(3);
			run(1500);
			assertTrue(messages().contains("AdVedioCallBack.handleResult(2_3)"));
		} finally {
			user.paid = false;
			AdBridge.isAdLoaded = true;
		}
	}

	@Test
	public void nativeAdsShowAndCloseOnEitherNetwork() {
		Norm.showAd(3); // an interstitial first: native shows keep their own count
		run(2100);
		int nativeShows = nativeShows().size();
		assertTrue(Norm.isNativeAdReady());
		Norm.showNativeAd("6", 10, 20, 600, 400); // Vungle's, in a popup window
		run(500);
		assertTrue(PopupManager.getInstance().dialog.isShowing());
		Bundle shown = nativeShows().get(nativeShows);
		assertEquals("6", shown.getString("position"));
		assertEquals(String.valueOf(nativeShows + 1), shown.getString("times"));
		Norm.closeNativeAd();
		run(2000);
		assertNull(PopupManager.getInstance().dialog);
		Norm.showNativeAd("6", 10, 20, 600, 400); // Vungle has had its one show: AdMob's, in the activity
		run(500);
		ViewGroup content = game.findViewById(android.R.id.content);
		ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertTrue(((ViewGroup) container.getChildAt(0)).getChildAt(0) instanceof UnifiedNativeAdView);
		assertEquals(View.VISIBLE, container.getVisibility());
		Norm.closeNativeAd();
		run(200);
		assertEquals(View.GONE, container.getVisibility());
	}

	private static List<Bundle> nativeShows() {
		List<Bundle> shows = new ArrayList<Bundle>();
		synchronized (AppEventsLogger.events) {
			for (Map.Entry<String, Bundle> e : AppEventsLogger.events) {
				if (e.getKey().equals("show_native_ad")) shows.add(e.getValue());
			}
		}
		return shows;
	}
}
