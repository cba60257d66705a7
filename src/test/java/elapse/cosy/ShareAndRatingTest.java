package elapse.cosy;

import static elapse.cosy.GameHost.game;
import static elapse.cosy.GameHost.run;
import static elapse.cosy.GameHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac.ad.AdviceUI;
import com.ac.ad.EvaluateUI;
import com.ac.ad.FbShareUI;
import com.ac.ad.PointStarIconView;
import com.braridor.image.ShareHelper;
import com.a.a.a.a.upload.LogUploader;
import com.facebook.appevents.AppEventsLogger;
import com.gardadex.UrlConfig;
import com.stand.server.SdkServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Facebook share and the rating prompt, as the game reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndRatingTest {
	private static final long HOUR = 3600_000L;
	private static boolean started;

	@Before
	public void setUp() {
		if (!started) {
			started = true;
			GameHost.startWithoutAds();
		}
		run(2100); // the share and click cool-downs
		shares().edit().clear().commit();
		ShareHelper.shareCount = 0;
		while (GameHost.nextStarted() != null) {
		}
		ShadowToast.reset();
	}

	private static SharedPreferences shares() {
		return game.getSharedPreferences("isSharedToday", 0);
	}

	@Test
	public void shareFbOpensShareScreenPostsAndThenSaysDone() throws Exception {
		int posts = server.received("/Log/fb_share_log").size();
		Norm.shareFb(game);
		run(300);
		Activity ui = GameHost.launchStarted();
		assertTrue(ui instanceof FbShareUI);
		GameHost.views(ui.getWindow().getDecorView(), ImageView.class).get(0).performClick(); // the share picture
		run(500);
		assertTrue(GameHost.messages().contains("AdVedioCallBack.handleResult(1)"));
		assertTrue(ui.isFinishing());
		assertEquals("[0, 1]", shareTypes(posts)); // opened, shared
		long shared = ui.getSharedPreferences("isSharedToday", 0).getLong("share_suctime", 0);
		assertTrue(shared > 0);

		// Robolectric gives each test its own files: the share time goes where ShareHelper reads it
		shares().edit().putLong("share_suctime", shared).commit();
		run(2100);
		Norm.shareFb(game);
		run(300);
		assertEquals("Completed today’s sharing!", ShadowToast.getTextOfLatestToast());
		assertNull(GameHost.launchStarted());
	}

	@Test
	public void noRewardedVideoLeftOffersShareElseAsksToTryLater() {
		int posts = server.received("/Log/fb_share_log").size();
		Norm.showVideo(game, "3");
		run(500);
		assertTrue(GameHost.launchStarted() instanceof FbShareUI);
		assertEquals(posts + 1, server.received("/Log/fb_share_log").size());
		assertNull(ShadowToast.getTextOfLatestToast());

		shares().edit().putLong("share_suctime", System.currentTimeMillis()).commit(); // shared today
		run(2100);
		Norm.showVideo(game, "3");
		run(500);
		assertEquals("please try later!", ShadowToast.getTextOfLatestToast());
		assertNull(GameHost.launchStarted());
	}

	@Test
	public void shareRulesDayCountAndCoolDown() {
		ShareHelper share = ShareHelper.getInstance();
		long now = System.currentTimeMillis();
		shares().edit().putLong("share_suctime", now - 23 * HOUR).commit();
		assertFalse(share.tryShare());
		shares().edit().putLong("share_suctime", now - 25 * HOUR).commit();
		assertTrue(share.tryShare());

		shares().edit().putLong("sharetime", now - 30_000).commit(); // the share screen opened 30 s ago
		assertFalse(share.tryShare());
		shares().edit().putLong("sharetime", now - 61_000).commit();
		assertTrue(share.tryShare());
		assertTrue(share.tryShare()); // the third of fb_share_amount 3
		assertFalse(share.tryShare());
	}

	@Test
	public void ratingPromptStarsStoreAndAdvice() {
		Norm.showAd(1); // the first interstitial after start-up
		run(300);
		Activity rating = GameHost.launchStarted();
		assertTrue(rating instanceof EvaluateUI);
		View root = rating.getWindow().getDecorView();
		PointStarIconView stars = GameHost.views(root, PointStarIconView.class).get(0);
		float x = Math.max(1, stars.getWidth()) * 0.7f; // on the fourth star
		stars.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 1, 0));
		text(root, "MORE ADVICE").performClick();
		Activity advice = GameHost.launchStarted();
		assertTrue(advice instanceof AdviceUI);
		GameHost.views(advice.getWindow().getDecorView(), EditText.class).get(0).setText("More levels please");
		text(advice.getWindow().getDecorView(), "SUBMIT").performClick();
		run(500);
		assertTrue(advice.isFinishing());
		List<SdkServer.Req> grades = server.received("/Log/game_grade");
		assertTrue(grades.get(grades.size() - 1).body.contains("More levels please"));

		text(root, "SUBMIT").performClick();
		Intent store = GameHost.nextStarted();
		assertEquals("market://details?id=elapse.cosy", store.getDataString());
		assertEquals("4.0", lastEvent("game_point_log").getString("point"));
		assertTrue(rating.isFinishing());
	}

	@Test
	public void ratingPromptWithAnAdaptiveIconOnADeviceWithoutTheStoreApp() {
		shadowOf(game.getPackageManager()).setApplicationIcon(game.getPackageName(),
				new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.BLUE)));
		Activity rating = Robolectric.buildActivity(EvaluateUI.class).setup().get();
		View root = rating.getWindow().getDecorView();
		PointStarIconView stars = GameHost.views(root, PointStarIconView.class).get(0);
		stars.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
				Math.max(1, stars.getWidth()) * 0.9f, 1, 0)); // five stars
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		try {
			text(root, "SUBMIT").performClick();
		} finally {
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		}
		assertTrue(rating.isFinishing());
	}

	@Test
	public void logsSentBackToBackArePostedOnceEach() throws Exception {
		int from = server.received("/Log/game_grade").size();
		LogUploader uploader = LogUploader.getInstance(game);
		uploader.sendLog(UrlConfig.getInstance().getGradeLogUrl(), new JSONObject().put("advice", "first"));
		uploader.sendLog(UrlConfig.getInstance().getGradeLogUrl(), new JSONObject().put("advice", "second"));
		run(500);
		List<SdkServer.Req> posts = server.received("/Log/game_grade");
		assertEquals(from + 2, posts.size());
		for (SdkServer.Req r : posts.subList(from, posts.size())) {
			assertEquals(1, new JSONArray(r.body).length());
		}
	}

	private static Bundle lastEvent(String name) {
		Bundle last = null;
		synchronized (AppEventsLogger.events) {
			for (Map.Entry<String, Bundle> e : AppEventsLogger.events) {
				if (e.getKey().equals(name)) last = e.getValue();
			}
		}
		if (last == null) throw new AssertionError("no Facebook event " + name);
		return last;
	}

	private static String shareTypes(int from) throws Exception {
		List<Integer> types = new ArrayList<Integer>();
		List<SdkServer.Req> posts = server.received("/Log/fb_share_log");
		for (SdkServer.Req r : posts.subList(from, posts.size())) {
			JSONArray logs = new JSONArray(r.body);
			types.add(logs.getJSONObject(logs.length() - 1).getInt("share_type"));
		}
		return types.toString();
	}

	private static TextView text(View root, String label) {
		for (TextView v : GameHost.views(root, TextView.class)) {
			if (label.contentEquals(v.getText())) return v;
		}
		throw new AssertionError("no " + label);
	}
}
