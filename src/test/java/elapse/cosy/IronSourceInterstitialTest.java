package elapse.cosy;

import static elapse.cosy.GameHost.messages;
import static elapse.cosy.GameHost.run;
import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Interstitials served by ironSource alone: after each close ironSource loads the next one. */
@RunWith(RobolectricTestRunner.class)
public class IronSourceInterstitialTest {
	static final String CONFIG = "{'status':1,'next_show_time':1,'evaluate_delay_time':9999,'other_params':'ironsource=iron-key',"
			+ "'coverParam':[{'ext_site':'1,2','ext_type':1,'ext_prop':1000}],"
			+ "'data':[{'id':1,'ad_type':1,'pop_type':2,'ad_detail':['ironsource_1_100'],'position_detail':['1_1000','2_1000']}]}";

	@Test
	public void interstitialsShowOneAfterAnother() {
		RuntimeEnvironment.getApplication().getSharedPreferences("net_data_file", 0).edit()
				.putString("net_data_key", CONFIG.replace('\'', '"')).commit();
		GameHost.start();
		UnityPlayer.messages.clear();
		for (int position : new int[] {1, 2, 1}) {
			Norm.showAd(position);
			run(2500);
		}
		assertEquals("[AdVedioCallBack.handleResult(2_1), AdVedioCallBack.handleResult(2_2), AdVedioCallBack.handleResult(2_1)]",
				messages().toString());
	}
}
