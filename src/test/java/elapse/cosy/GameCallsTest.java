package elapse.cosy;

import static elapse.cosy.GameHost.game;
import static elapse.cosy.GameHost.run;
import static elapse.cosy.GameHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.braridor.image.ErrorMapper;
import com.e.AdBridge;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.page.biz.GameApi;
import com.talmetec.fb.events.EventLogger;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.GameActivity;

import aldedex.AnalyicsApi;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The game's other calls: messages and dialogs, game logs and timings, device info, analytics, page removal. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	private static final List<String> DEVICE_FIELDS = Arrays.asList("android_id", "mcc", "ipmcc");
	private static long startedAt;

	@Before
	public void setUp() {
		if (startedAt == 0) {
			startedAt = System.currentTimeMillis();
			GameHost.startWithoutAds(); // no ad gets ready, so only the game ends the loading screen
		}
		// Robolectric resets the device's settings between tests
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	@Test
	public void toastListAndExitDialog() {
		Norm.toast("Saved!");
		run(100);
		assertEquals("Saved!", ShadowToast.getTextOfLatestToast());

		Norm.showAlertDialog("No such product");
		run(100);
		Dialog list = ShadowDialog.getLatestDialog();
		ListView rows = GameHost.views(list.getWindow().getDecorView(), ListView.class).get(0);
		assertEquals("No such product", GameHost.views(rows.getAdapter().getView(0, null, rows), TextView.class).get(0).getText().toString());
		rows.performItemClick(null, 0, 0);
		assertFalse(list.isShowing());

		Norm.showExitDialog(game, "Quit the game?");
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals("Quit the game?", shadowOf(exit).getMessage().toString()); // not "ok": that ends the process
	}

	@Test
	public void gameLogsReachFacebookAndFlurry() {
		Norm.commonLog("boss_fight", "a=1,b=2");
		Norm.commonLog("tutorial", "step=3");
		Norm.gotoGameLevels("car7", 1, 5, 30);
		Norm.enterGameLevels("car7", 3, 2);
		Norm.quitGameLevels("car7", 1, 3, 10, 2, 4);
		assertEquals("{a=1, b=2}", facebook("boss_fight").toString());
		assertEquals("1", flurry("boss_fight").get("a"));
		assertEquals("{step=3}", facebook("tutorial").toString());
		Map<String, String> level = flurry("level_log");
		assertEquals("car7 1 5 30", level.get("car") + " " + level.get("point") + " " + level.get("n2o") + " " + level.get("level"));
		assertEquals("{car_id=car7, challenge_times=2, level=3}", facebook("enter_level_3_log").toString());
		assertEquals("car7", flurry("enter_level_3_log").get("car_id"));
		assertEquals("{car_id=car7, challenge_times=4, coin_times=10, level=3, result=1, video_times=2}", facebook("quit_level_3_log").toString());
	}

	@Test
	public void loadingMenuAndLoadingClosedTimes() {
		Norm.sendGameLoadCallBack();
		Norm.sendGameMenuCallBack();
		Norm.sendAdComplCallBack("loading_closed");
		Norm.sendAdComplCallBack("loading_closed");
		long maxSeconds = (System.currentTimeMillis() - startedAt) / 1000;
		for (String time : new String[] {facebook("game_loading_time").get("load_time"), facebook("game_menu_time").get("menu_time"),
				facebook("loading_closed").get("time")}) {
			assertTrue(time, Long.parseLong(time) >= 1 && Long.parseLong(time) <= maxSeconds); // seconds since Norm.init
		}
		assertEquals(1, Collections.frequency(GameHost.messages(), "AdVedioCallBack.CloseLoading()"));
	}

	@Test
	public void basicDataNamesTheAppAndDevice() throws Exception {
		JSONObject data = new JSONObject(Norm.getBasicData());
		assertEquals("elapse.cosy", data.getString("packageName"));
		assertEquals("a1b2c3d4e5f60718", data.getString("android_id"));
		assertEquals("3", data.getString("channelId"));
		assertEquals("52018", data.getString("gameId"));
		assertEquals(AdBridge.sdkVersion, data.getString("sdkVersion"));
	}

	@Test
	public void analyticsStartUp() {
		AnalyicsApi.doInitAllSdk(game);
		AnalyicsApi.doInitFirebase(game);
		run(3500);
		boolean facebook = false; // FacebookLog's start_init has no parameters (EventLogger's has avail_memory)
		for (Map.Entry<String, Bundle> e : snapshot(AppEventsLogger.events)) {
			facebook |= e.getKey().equals("start_init") && e.getValue().isEmpty();
		}
		assertTrue(facebook);
		assertTrue(flurry("start_init").isEmpty());
		assertEquals("start_init", snapshot(FirebaseAnalytics.events).get(0).getKey());
		assertEquals("a1b2c3d4e5f60718", server.received("/Log/gpStatNew").get(0).fields.get("android_id"));
	}

	@Test
	public void videoInitSuccessLoggedBeforeAnyOtherEventMadeTheLogger() {
		ReflectionHelpers.setStaticField(EventLogger.class, "logger", null);
		EventLogger.logInitVideoSuccess("first_net", 0);
		assertEquals(1, count("first_net_init_video_ad_success"));
	}

	@Test
	public void removePageFinishesTheGameActivity() {
		GameActivity page = Robolectric.buildActivity(GameActivity.class).setup().get();
		GameApi.removePage();
		assertTrue(page.isFinishing());
	}

	@Test
	public void loginStreakCountsConsecutiveDaysAndAGapResets() {
		SharedPreferences sp = game.getSharedPreferences("user_logincontinue_files", 0);
		int before = count("logincontinue_log");
		for (int day = 2; day <= 3; day++) { // logged in yesterday, and again today
			sp.edit().putLong("user_last_logincontinue_time", daysAgo(1)).putInt("logincontinue_day_key", day - 2).commit();
			EventLogger.logContinuousLogin();
			assertEquals(day - 1, sp.getInt("logincontinue_day_key", -1));
		}
		assertEquals(before + 1, count("logincontinue_log"));
		assertEquals("logincontinue_3day", facebookEvent("logincontinue_log").getString("type"));

		sp.edit().clear().putLong("user_last_logincontinue_time", daysAgo(2)).putInt("logincontinue_day_key", 1).commit();
		EventLogger.logContinuousLogin();
		assertEquals(0, sp.getInt("logincontinue_day_key", -1));
		assertTrue(sp.getLong("user_last_logincontinue_time", 0) > daysAgo(1));
	}

	@Test
	public void daysBetweenAcrossYearEnds() {
		assertEquals(1, EventLogger.daysBetween(date(2023, 12, 31), date(2024, 1, 1)));
		assertEquals(3, EventLogger.daysBetween(date(2024, 12, 30), date(2025, 1, 2))); // out of a leap year
		assertEquals(367, EventLogger.daysBetween(date(2023, 12, 31), date(2025, 1, 1)));
	}

	@Test
	public void errorMapperCodesUnityErrors() {
		String[] names = {"NOT_INITIALIZED", "INITIALIZE_FAILED", "INVALID_ARGUMENT", "VIDEO_PLAYER_ERROR", "INIT_SANITY_CHECK_FAIL",
				"AD_BLOCKER_DETECTED", "FILE_IO_ERROR", "DEVICE_ID_ERROR", "SHOW_ERROR", "INTERNAL_ERROR"};
		for (int code = 0; code < names.length; code++) {
			assertEquals(names[code], code, ErrorMapper.getInstance().toErrorCode(UnityAds.UnityAdsError.valueOf(names[code])));
		}
	}

	private static long daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -days);
		return c.getTimeInMillis();
	}

	private static java.util.Date date(int y, int m, int d) {
		return new GregorianCalendar(y, m - 1, d, 12, 0).getTime();
	}

	private static <T> List<T> snapshot(List<T> list) {
		synchronized (list) {
			return new java.util.ArrayList<T>(list);
		}
	}

	private static int count(String name) {
		int n = 0;
		for (Map.Entry<String, Bundle> e : snapshot(AppEventsLogger.events)) {
			if (e.getKey().equals(name)) n++;
		}
		return n;
	}

	private static Bundle facebookEvent(String name) {
		Bundle last = null;
		for (Map.Entry<String, Bundle> e : snapshot(AppEventsLogger.events)) {
			if (e.getKey().equals(name)) last = e.getValue();
		}
		if (last == null) throw new AssertionError("no Facebook event " + name);
		return last;
	}

	/** The last Facebook event of that name, its parameters sorted, without the device fields Flurry's reporter adds to a shared map. */
	private static Map<String, String> facebook(String name) {
		Bundle b = facebookEvent(name);
		Map<String, String> m = new TreeMap<String, String>();
		for (String k : b.keySet()) m.put(k, b.getString(k));
		m.keySet().removeAll(DEVICE_FIELDS);
		return m;
	}

	/** The last Flurry event of that name, without the device fields the reporter adds. */
	private static Map<String, String> flurry(String name) {
		Map<String, String> last = null;
		for (Map.Entry<String, Map<String, String>> e : snapshot(FlurryAgent.events)) {
			if (e.getKey().equals(name)) last = new TreeMap<String, String>(e.getValue());
		}
		if (last == null) throw new AssertionError("no Flurry event " + name);
		last.keySet().removeAll(DEVICE_FIELDS);
		return last;
	}
}
