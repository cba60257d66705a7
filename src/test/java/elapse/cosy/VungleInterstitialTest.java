package elapse.cosy;

import static elapse.cosy.GameHost.messages;
import static elapse.cosy.GameHost.run;
import static org.junit.Assert.assertEquals;

import com.a.a.a.a.model.AdConfig2.AdType;
import com.misadex.core.base.ads.provider.vungle.VungleAdapter;
import com.unity3d.player.UnityPlayer;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Interstitials served by Vungle alone, with no rewarded placement: each close loads the next, a load error counts. */
@RunWith(RobolectricTestRunner.class)
public class VungleInterstitialTest {
	static final String CONFIG = "{'status':1,'next_show_time':1,'evaluate_delay_time':9999,'other_params':'vungleId=vungle-app;ReferenceID=VUNGLE_INTER',"
			+ "'coverParam':[{'ext_site':'1,2','ext_type':1,'ext_prop':1000}],"
			+ "'data':[{'id':1,'ad_type':1,'pop_type':2,'ad_detail':['vungle_1_100'],'position_detail':['1_1000','2_1000']}]}";

	@Test
	public void interstitialsShowOneAfterAnotherAndALoadErrorIsCounted() {
		GameHost.startWith(CONFIG);
		UnityPlayer.messages.clear();
		for (int position : new int[] {1, 2}) {
			Norm.showAd(position);
			run(2500);
		}
		assertEquals("[AdVedioCallBack.handleResult(2_1), AdVedioCallBack.handleResult(2_2)]", messages().toString());

		Vungle.failNext = new VungleException(1);
		VungleAdapter.getInstance().initAd(); // the channel queue asks Vungle for the next one
		run(500);
		assertEquals(1, VungleAdapter.getInstance().getState(AdType.AD).failCount);
	}
}
