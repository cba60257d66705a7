package elapse.cosy;

import static elapse.cosy.GameHost.game;
import static elapse.cosy.GameHost.messages;
import static elapse.cosy.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.a.a.a.model.AdConfig2.AdType;
import com.ads.sdk.core.mediation.channel.Channel;
import com.ads.sdk.image.AdManager;
import com.ironsource.mediationsdk.IronSource;
import com.a.a.a.a.model.AdConfig2.AdType;
import com.ads.sdk.core.mediation.channel.Channel;
import com.ads.sdk.image.AdManager;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A rewarded video when no video network has a fill: an interstitial instead, then a toast. */
@RunWith(RobolectricTestRunner.class)
public class VideoFallbackTest {
	/** One interstitial network good for one show, three video networks, no Facebook share offered instead. */
	static final String CONFIG = "{'status':1,'fb_share_amount':0,'next_show_time':0,'video_interval_time':0,"
			+ "'other_params':'unityId=1234567;unityPlacementId=rewardedVideo;vungleId=vungle-app;"
			+ "RewardedReferenceID=VUNGLE_REWARD;admobId=ca-app-pub-0~0;admobAd=ca-app-pub-0/1;ironsource=iron-key',"
			+ "'coverParam':[{'ext_site':'3','ext_type':2,'ext_prop':1000}],"
			+ "'data':[{'id':1,'ad_type':1,'pop_type':2,'ad_detail':['admob_1_1'],'position_detail':['100_1000']},"
			+ "{'id':2,'ad_type':2,'pop_type':4,'ad_detail':['unity_3_100','vungle_2_100','ironsource_1_100'],'position_detail':['3_1000']}]}";

	@Test
	public void videoWithoutFillFallsBackToAnInterstitialThenAsksToTryLater() {
		UnityAds.failNext = UnityAds.UnityAdsError.INITIALIZE_FAILED;
		Vungle.failNext = new VungleException(1);
		IronSource.failNext = new IronSourceError("no fill");
		GameHost.startWith(CONFIG);

		Norm.showVideo(game, "3");
		run(2500);
		assertTrue(messages().contains("AdVedioCallBack.handleResult(1)"));
		assertEquals(1, AdManager.getInstance().getShowCount(Channel.admob, AdType.AD));

		Norm.showVideo(game, "3"); // the interstitial network has had its one show
		run(2500);
		assertTrue(messages().contains("AdVedioCallBack.handleResult(0_3)"));
		assertEquals("please try later!", ShadowToast.getTextOfLatestToast());
	}
}
