package elapse.cosy;

import static elapse.cosy.GameHost.game;
import static elapse.cosy.GameHost.messages;
import static elapse.cosy.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.a.a.a.a.model.AdConfig2.AdType;
import com.channel.util.ConfigStore;
import com.e.AdBridge;
import com.facebook.appevents.AppEventsLogger;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.renbezo.sdk.core.ads.provider.ironsource.IronSourceAdapter;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Interstitials and rewarded videos served by ironSource alone: after each close ironSource loads the next interstitial. */
@RunWith(RobolectricTestRunner.class)
public class IronSourceInterstitialTest {
	static final String CONFIG = "{'status':1,'next_show_time':1,'video_interval_time':0,'evaluate_delay_time':9999,'other_params':'ironsource=iron-key',"
			+ "'coverParam':[{'ext_site':'1,2','ext_type':1,'ext_prop':1000},{'ext_site':'3','ext_type':2,'ext_prop':1000}],"
			+ "'data':[{'id':1,'ad_type':1,'pop_type':2,'ad_detail':['ironsource_1_100'],'position_detail':['1_1000','2_1000']},"
			+ "{'id':2,'ad_type':2,'pop_type':2,'ad_detail':['ironsource_1_100'],'position_detail':['3_1000']}]}";
	private static boolean started;

	@Before
	public void startOnce() {
		if (!started) {
			started = true;
			GameHost.startWith(CONFIG);
		}
		run(2100); // the SDK's 2-s lock against back-to-back ads, from the previous test
		UnityPlayer.messages.clear();
	}

	@Test
	public void interstitialsShowOneAfterAnother() {
		for (int position : new int[] {1, 2, 1}) {
			Norm.showAd(position);
			run(2500);
		}
		assertEquals("[AdVedioCallBack.handleResult(2_1), AdVedioCallBack.handleResult(2_2), AdVedioCallBack.handleResult(2_1)]",
				messages().toString());
	}

	@Test
	public void rewardedVideoCountsAsAVideoAndAFailedShowEndsTheLoading() {
		int fullShows = count("show_full_ad"), videoShows = count("show_video_ad");
		Norm.showVideo(game, "3");
		run(2500);
		assertTrue(messages().contains("AdVedioCallBack.handleResult(1)"));
		assertEquals(fullShows, count("show_full_ad"));
		assertTrue(count("show_video_ad") > videoShows);

		AdBridge.adLoading = "on"; // ad_loading=on: a loading dialog while the video comes
		try {
			IronSource.failNext = new IronSourceError("show failed");
			Norm.showVideo(game, "3");
			run(500);
			assertEquals(1, IronSourceAdapter.getInstance().getState(AdType.Video).failCount);
			assertFalse(ConfigStore.loadingShown);
		} finally {
			AdBridge.adLoading = "off";
		}
	}

	private static int count(String name) {
		int n = 0;
		synchronized (AppEventsLogger.events) {
			for (Map.Entry<String, Bundle> e : AppEventsLogger.events) {
				if (e.getKey().equals(name)) n++;
			}
		}
		return n;
	}
}
