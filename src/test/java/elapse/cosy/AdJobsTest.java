package elapse.cosy;

import static elapse.cosy.GameHost.game;
import static elapse.cosy.GameHost.messages;
import static elapse.cosy.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.a.a.model.AdConfig2.AdType;
import com.ac.ad.EvaluateUI;
import com.ads.sdk.core.mediation.channel.Channel;
import com.ads.sdk.image.AdManager;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad jobs as a game calls them, with the shipped ad config (assets/data_config). */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
	private static boolean started;

	@Before
	public void startOnce() {
		if (!started) {
			started = true;
			GameHost.start();
		}
	}

	@Test
	public void startUpLoadsTheShippedConfigAndTellsTheGameWhenAnInterstitialIsReady() {
		AdType[] types = {AdType.AD, AdType.AD, AdType.Video, AdType.Video, AdType.Banner, AdType.Native};
		for (int position = 1; position <= 6; position++) {
			assertEquals(types[position - 1], AdManager.getInstance().getCover(position).adType);
		}
		assertTrue(messages().contains("AdVedioCallBack.CloseLoading()"));
	}

	@Test
	public void interstitialAtAPositionReportsItsCloseAfterTheFirstOneOpensTheRatingPrompt() {
		Norm.showAd(1);
		run(2500);
		assertEquals(EvaluateUI.class.getName(), GameHost.nextStarted().getComponent().getClassName());
		assertFalse(messages().contains("AdVedioCallBack.handleResult(2_1)"));
		Norm.showFullAd(game, "1");
		run(2500);
		assertTrue(messages().contains("AdVedioCallBack.handleResult(2_1)"));
	}

	@Test
	public void rewardedVideoRewardsTheGame() {
		Norm.showVideo(game, "3");
		run(2500);
		assertTrue(messages().contains("AdVedioCallBack.handleResult(2_3)"));
		assertTrue(messages().contains("AdVedioCallBack.handleResult(1)"));
	}

	@Test
	public void bannerShowsAndClosesWithItsNetworksTakingTurns() {
		Class<?>[] turns = {PublisherAdView.class, AdView.class, PublisherAdView.class}; // AdMob, Facebook, AdMob (pop type 3)
		for (Class<?> network : turns) {
			Norm.showBanner(game, "5");
			run(2100);
			View banner = find(content(), network.asSubclass(View.class));
			assertTrue(network.getSimpleName(), banner != null && banner.isShown());
			Norm.closeBannerAd();
			run(200);
			assertFalse(banner.isShown());
		}
		assertEquals(2, AdManager.getInstance().getShowCount(Channel.admob, AdType.Banner));
	}

	@Test
	public void nativeAdAskedBeforeAnyNativeNetworkIsReadyAnswersNothingToShow() {
		// Vungle's native needs Vungle started, AdMob's starts only after Vungle's times out (30 s)
		assertFalse(Norm.isNativeAdReady());
		Norm.showNativeAd("6", 10, 20, 600, 400);
		run(1000);
		assertTrue(messages().contains("AdVedioCallBack.handleResult(0_6)"));
		assertNull(find(content(), UnifiedNativeAdView.class));
	}

	@Test
	public void videoIconShowsItsClickAreaAndHides() {
		assertTrue(Norm.checkVideoIsReadyToPlay());
		// 320x470 screen: a 100x100 icon centred (50 %, 50 %), y counted from the bottom as Unity does
		Norm.showVideoIcon("app_icon", "3", 50, 50, 100, 100, false);
		run(200);
		ImageView icon = find(content().getChildAt(content().getChildCount() - 1), ImageView.class);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertTrue(Norm.checkVideoIconClick(160, 235));
		assertFalse(Norm.checkVideoIconClick(10, 10));
		assertTrue(Norm.checkVideoIconClickAttention(160, 235, "coins"));
		assertFalse(Norm.checkVideoIconClickAttention(300, 460, "coins"));
		Norm.hiddenVideoIcon();
		run(200);
		assertEquals(View.GONE, icon.getVisibility());
	}

	private static ViewGroup content() {
		return game.findViewById(android.R.id.content);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
