package elapse.cosy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.stand.server.SdkServer;
import com.unity3d.player.GameActivity;
import com.unity3d.player.UnityPlayer;

import aldedex.AnalyicsApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** Test helper playing the device and the Unity game around the SDK. */
public class GameHost {
	public static SdkServer server;
	public static GameActivity game;

	/** The device (android id, Facebook installed, game from Google Play) and the game's activity. */
	public static GameActivity device() {
		server = SdkServer.start();
		UnityPlayer.messages.clear();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(game.getPackageManager()).installPackage(facebook);
		game.getPackageManager().setInstallerPackageName(game.getPackageName(), "com.android.vending");
		// the launcher's icon of the game: its manifest icon
		shadowOf(game.getPackageManager()).setApplicationIcon(game.getPackageName(), game.getDrawable(game.getApplicationInfo().icon));
		return game;
	}

	/** Start-up as a game does it. */
	public static GameActivity start() {
		device();
		Norm.init(game);
		Gown.onCreate(game);
		AnalyicsApi.doInitAllSdk(game);
		run(1500);
		return game;
	}

	/** Start-up on a device that kept that server ad config (written with ' for "). */
	public static GameActivity startWith(String config) {
		RuntimeEnvironment.getApplication().getSharedPreferences("net_data_file", 0).edit()
				.putString("net_data_key", config.replace('\'', '"')).commit();
		return start();
	}

	/** Start-up on a device that kept a server config naming no network ids (so no ad ever fills), with
	 *  three Facebook shares a day a minute apart and the rating prompt at the first interstitial. */
	public static GameActivity startWithoutAds() {
		device();
		game.getSharedPreferences("net_data_file", 0).edit().putString("net_data_key", "{\"status\":1,\"fb_share_amount\":3,"
				+ "\"fb_share_time\":60,\"evaluate_delay_time\":0,\"other_params\":\"bannerWidth=320\",\"coverParam\":["
				+ "{\"ext_site\":\"1,2\",\"ext_type\":1,\"ext_prop\":1000},{\"ext_site\":\"3,4\",\"ext_type\":2,\"ext_prop\":1000}],\"data\":["
				+ "{\"id\":1,\"ad_type\":1,\"pop_type\":2,\"ad_detail\":[\"admob_3_100\",\"unity_2_100\",\"facebook_1_100\"],\"position_detail\":[\"1_1000\"]},"
				+ "{\"id\":2,\"ad_type\":2,\"pop_type\":4,\"ad_detail\":[\"unity_3_100\",\"vungle_2_100\",\"ironsource_1_100\"],\"position_detail\":[\"3_1000\"]}]}").commit();
		Norm.init(game);
		run(1500);
		return game;
	}

	/** Lets the main looper and the SDK's threads run for about that long. */
	public static void run(long millis) {
		for (long t = 0; t < millis; t += 20) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The next activity the SDK asked for, or null. Robolectric keeps one asked for from the start-up
	 *  activity on the instrumentation of the test that built it, so later tests look there too. */
	public static Intent nextStarted() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null && game != null) {
			intent = ReflectionHelpers.callInstanceMethod(Shadow.extract(ReflectionHelpers.getField(game, "mInstrumentation")), "getNextStartedActivity");
		}
		return intent;
	}

	/** Starts the activity the SDK asked for, as Android would, or null when none was asked for. */
	public static Activity launchStarted() {
		Intent intent = nextStarted();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** "object.method(message)" of each message the game got. */
	public static List<String> messages() {
		List<String> list = new ArrayList<String>();
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				list.add(m[0] + "." + m[1] + "(" + m[2] + ")");
			}
		}
		return list;
	}

	/** The views of that type in the tree under v, depth first. */
	public static <T> List<T> views(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(v)) out.add(type.cast(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), type));
		}
		return out;
	}
}
