package elapse.cosy;

import static elapse.cosy.GameHost.messages;
import static elapse.cosy.GameHost.run;
import static elapse.cosy.GameHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.braridor.image.DataCodec;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad config the server sends down: saved for the next start-up, and its encryption. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigRefreshTest {
	static boolean started;

	@Before
	public void startUp() {
		if (started) return;
		started = true;
		GameHost.start(); // with the shipped config
	}

	@Test
	public void refreshedConfigIsSavedAndUsedAtTheNextStartUp() throws Exception {
		Norm.showAd(7);
		run(200);
		assertTrue(messages().contains("AdVedioCallBack.handleResult(0_7)")); // no position 7 in the shipped config

		// the server's config makes position 7 an interstitial (and leaves one of its other params empty)
		server.adConfig = "{\"status\":1,\"evaluate_delay_time\":9999,\"other_params\":\"icon_click=;admobAd=ca-app-pub-0/1\",\"coverParam\":[{\"ext_site\":\"7\",\"ext_type\":1,\"ext_prop\":1000}],"
				+ "\"data\":[{\"id\":1,\"ad_type\":1,\"pop_type\":2,\"ad_detail\":[\"admob_1_100\"],\"position_detail\":[\"7_1000\"]}]}";
		com.ads.sdk.AdManager.requestAds(); // what the 3-minute timer calls
		run(1000);
		Activity activity = com.ads.sdk.AdManager.getCurrentActivity();
		SharedPreferences prefs = activity.getSharedPreferences("net_data_file", 0);
		assertEquals(new JSONObject(server.adConfig).toString(), new JSONObject(prefs.getString("net_data_key", "")).toString());

		// the next start-up: a new dispatcher loads what was saved
		Field instance = com.ads.sdk.image.AdManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		com.ads.sdk.image.AdManager.getInstance().loadData();
		run(1500);
		Norm.showAd(7);
		run(1500);
		assertTrue(messages().contains("AdVedioCallBack.handleResult(2_7)"));
	}

	@Test
	public void configDecryptsWithTheGameKeyPaddedOrCut() throws Exception {
		assertEquals("{\"status\":1}", DataCodec.decrypt(DataCodec.encryptDes("52018abc", "{\"status\":1}".getBytes())));
		Activity activity = com.ads.sdk.AdManager.getCurrentActivity();
		android.os.Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		meta.putString("cgId", "3_1234567890");
		try {
			assertEquals("{\"status\":1}", DataCodec.decrypt(DataCodec.encryptDes("12345678", "{\"status\":1}".getBytes())));
		} finally {
			meta.putString("cgId", "3_52018");
		}
	}
}
