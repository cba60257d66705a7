package com.ads.sdk.core.mediation.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.a.a.a.a.model.AdConfig2;
import com.a.a.a.a.model.AdConfig2.AdType;
import com.a.a.a.a.model.AdDetail;
import com.a.a.a.a.model.AdExtension;
import com.a.a.a.a.model.AdRank;
import com.e.AdBridge;
import com.renbezo.sdk.core.ads.dialog.SplashDialog;

import elapse.cosy.GameHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The rules behind the ad jobs: config parsing, which network shows, time-outs and the retry limit. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
	private static boolean started;

	@Before
	public void startOnce() {
		if (!started) {
			started = true;
			GameHost.start(); // the shipped config: AdMob, Unity and Facebook interstitials loaded
		}
	}

	@Test
	public void adConfigReadsPopTypeNetworksAndPositionShares() throws Exception {
		AdConfig2 config = config(2, "'admob_3_100','unity_2_5'", "'1_1000','2_0'");
		assertEquals(AdType.AD, config.getAdType());
		assertEquals(AdConfig2.PopType.顺序, config.getPopType());
		AdDetail unity = config.getAdDetails().get(1);
		assertEquals(Channel.unity, unity.getPlatform());
		assertEquals(2, unity.getIndex());
		assertEquals(5, unity.getWeight());
		assertTrue(config.shouldShow(1));
		assertFalse(config.shouldShow(2));
		assertFalse(config.shouldShow(7));
	}

	@Test
	public void coverAndRankEntriesParse() throws Exception {
		List<AdExtension> covers = AdExtension.parseList(
				new JSONObject("{'ext_site':'3,4','ext_type':2,'ext_prop':500,'ext_limit':2,'ext_plat':'Unity','ext_cd':1}"));
		assertEquals(2, covers.size());
		AdExtension four = covers.get(1);
		assertEquals(4, four.siteId);
		assertEquals(AdType.Video, four.adType);
		assertEquals(500, four.probability);
		assertEquals(2, four.limit);
		assertEquals(Channel.unity, four.platform);
		assertTrue(four.cdEnabled);
		AdExtension banner = AdExtension.parseList(new JSONObject("{'ext_site':'5','ext_type':3}")).get(0);
		assertEquals(AdType.Banner, banner.adType);
		assertEquals(Channel.Null, banner.platform);
		assertEquals(0, banner.limit);
		AdRank rank = new AdRank(new JSONObject("{'ad_rank_name':'video_top','ad_rank_id':'7','ad_rank_sort':3}"));
		assertEquals("video/top/7/3", rank.group + "/" + rank.subgroup + "/" + rank.rankId + "/" + rank.sort);
	}

	@Test
	public void eachPopTypePicksItsNetwork() throws Exception {
		String three = "'admob_1_100','facebook_3_100','unity_2_100'";
		assertEquals("[facebook, facebook]", picks(config(2, three, "'1_1000'"), 2)); // order: highest index
		assertEquals("[facebook, unity, admob, facebook]", picks(config(3, three, "'1_1000'"), 4)); // switch: by index in turn
		assertEquals("[admob, facebook, admob, unity]", picks(config(4, three, "'1_1000'"), 4)); // priority: the first every other time
		List<Channel> drawn = new ArrayList<>(); // probability: in proportion to the index
		AdConfig2 probability = config(1, "'admob_1_100','facebook_3_100','unity_0_100'", "'1_1000'");
		for (int i = 0; i < 400; i++) {
			drawn.add(pick(probability));
		}
		int facebook = Collections.frequency(drawn, Channel.facebook);
		assertEquals(0, Collections.frequency(drawn, Channel.unity));
		assertTrue(facebook + " of 400", facebook > 250 && facebook < 350);
	}

	@Test
	public void networkThatReachedItsWeightIsSkipped() throws Exception {
		AdConfig2 config = config(2, "'unity_3_2','admob_1_100'", "'1_1000'");
		assertEquals(Channel.unity, pick(config));
		ads().addShowCount(Channel.unity, AdType.AD, 1);
		assertEquals(Channel.unity, pick(config));
		ads().addShowCount(Channel.unity, AdType.AD, 1);
		assertEquals(Channel.admob, pick(config));
	}

	@Test
	public void initAndShowTimeOutAfterThirtySeconds() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65)); // start-up's own network time-outs first
		DefaultChannel channel = DefaultChannel.getInstance();
		AdBridge.adLoading = "on"; // ad_loading=on: a loading dialog while the video comes
		try {
			channel.initVideo();
			com.ads.sdk.AdManager.showLoadingDialog(Channel.Null, AdType.Video);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
			AdProvider.AdState state = channel.getState(AdType.Video);
			assertFalse(state.timedOut);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue(state.timedOut);
			assertTrue(state.initDone && !state.initSuccess);
			assertEquals(1, state.failCount); // the show timed out too
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			AdBridge.adLoading = "off";
		}
	}

	@Test
	public void nativeLoadFailureBeforeItsTimeOutCountsOnce() {
		DefaultChannel channel = DefaultChannel.getInstance();
		channel.getState(AdType.Native).initDone = false;
		channel.initNative();
		channel.onLoadFailed(AdType.Native, "no fill");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(1, channel.getState(AdType.Native).failCount);
		channel.onLoaded(AdType.Native, "native");
	}

	@Test
	public void breakScreenClosedByThePlayerShowsTheAdOnce() {
		int[] shows = {0};
		SplashDialog splash = new SplashDialog(com.ads.sdk.AdManager.getCurrentActivity(), () -> shows[0]++);
		splash.show();
		splash.dismiss(); // before its 1.5 s are up
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, shows[0]);
	}

	@Test
	public void networkIsGivenUpAfterThreeFailuresUntilItLoads() {
		DefaultChannel channel = DefaultChannel.getInstance();
		channel.onNoFill(AdType.Native);
		channel.onNoFill(AdType.Native);
		assertFalse(channel.isRetryExhausted(AdType.Native));
		channel.onNoFill(AdType.Native);
		assertTrue(channel.isRetryExhausted(AdType.Native));
		channel.onLoaded(AdType.Native, "native");
		assertFalse(channel.isRetryExhausted(AdType.Native));
	}

	private static com.ads.sdk.image.AdManager ads() {
		return com.ads.sdk.image.AdManager.getInstance();
	}

	private static AdConfig2 config(int popType, String details, String positions) throws Exception {
		AdConfig2 config = new AdConfig2();
		config.parse(new JSONObject("{'ad_type':1,'pop_type':" + popType + ",'ad_detail':[" + details
				+ "],'position_detail':[" + positions + "]}"));
		return config;
	}

	/** The network selectAd picks for an interstitial at position 1 under that config. */
	private static Channel pick(AdConfig2 config) {
		HashMap<AdType, AdConfig2> placements = ads().getPlacements();
		AdConfig2 shipped = placements.put(AdType.AD, config);
		try {
			Object result = ads().selectAd(AdType.AD, 1, Channel.Null);
			return ReflectionHelpers.getField(result, "type");
		} finally {
			placements.put(AdType.AD, shipped);
		}
	}

	private static String picks(AdConfig2 config, int times) {
		List<Channel> list = new ArrayList<>();
		for (int i = 0; i < times; i++) {
			list.add(pick(config));
		}
		return list.toString();
	}
}
