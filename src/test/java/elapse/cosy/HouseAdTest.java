package elapse.cosy;

import static elapse.cosy.GameHost.game;
import static elapse.cosy.GameHost.run;
import static elapse.cosy.GameHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.a.a.a.c.cache.SprinkleCache;
import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's own house ads ("sprinkle"): the list from the server, its image, the store page. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {
	// position 1 is an interstitial served only by the house-ad channel
	static final String CONFIG = "{\"status\":1,\"evaluate_delay_time\":9999,\"coverParam\":[{\"ext_site\":\"1\",\"ext_type\":1,\"ext_prop\":1000}],"
			+ "\"data\":[{\"id\":1,\"ad_type\":1,\"pop_type\":2,\"ad_detail\":[\"sprinkle_1_100\"],\"position_detail\":[\"1_1000\"]}]}";
	static final String HOUSE_ADS = "{\"status\":1,\"data\":[{\"img_url\":\"http://cdn.example/fb.png\",\"pack_name\":\"com.facebook.katana\",\"type\":1},"
			+ "{\"img_url\":\"http://cdn.example/x.png\",\"pack_name\":\"com.other.game\",\"type\":1}]}";
	static boolean started;

	@Before
	public void startUp() throws Exception {
		if (started) return;
		started = true;
		GameHost.device();
		game.getSharedPreferences("net_data_file", 0).edit().putString("net_data_key", CONFIG).commit();
		server.houseAds = HOUSE_ADS;
		server.files.put("/x.png", game.getAssets().open("self_close.png").readAllBytes());
		Norm.init(game);
		run(1500);
	}

	@Test
	public void houseAdShowsTheImageOpensTheStorePageAndTellsTheGameOnClose() {
		Norm.showAd(1);
		run(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		ImageView ad = (ImageView) layout.getChildAt(0);
		assertNotNull(((BitmapDrawable) ad.getDrawable()).getBitmap());
		assertEquals(1, server.received("/x.png").size()); // the installed game's ad was skipped

		ad.performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.other.game", store.getDataString());
		boolean logged = false;
		for (Map.Entry<String, android.os.Bundle> e : AppEventsLogger.events) {
			logged |= e.getKey().equals("click_sprinkle") && "com.other.game".equals(e.getValue().getString("package_name"));
		}
		assertTrue(logged);

		layout.getChildAt(1).performClick();
		run(200);
		assertTrue(GameHost.messages().contains("AdVedioCallBack.handleResult(2_1)"));
	}

	@Test
	public void houseAdListIsFetchedOncePerDay() throws Exception {
		SprinkleCache cache = new SprinkleCache(RuntimeEnvironment.getApplication());
		int before = server.received("/api/Advert/gmgADIssue2").size();
		assertEquals(2, cache.loadConfig(true, "03").getJSONArray("data").length());
		server.houseAds = "{\"status\":1,\"data\":[]}";
		assertEquals(2, cache.loadConfig(true, "03").getJSONArray("data").length());
		assertEquals(before + 1, server.received("/api/Advert/gmgADIssue2").size());

		RuntimeEnvironment.getApplication().getSharedPreferences("sprinkle_time_data_file", 0).edit().putString("sprinkle_time_key", "2000-01-01").commit();
		assertEquals(0, cache.loadConfig(true, "03").getJSONArray("data").length());
		assertEquals(before + 2, server.received("/api/Advert/gmgADIssue2").size());
		server.houseAds = HOUSE_ADS;
	}
}
