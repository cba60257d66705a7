package elapse.cosy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.stand.server.SdkServer;
import com.unity3d.player.GameActivity;
import com.unity3d.player.UnityPlayer;

import aldedex.AnalyicsApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

	/** Starts the activity the SDK asked for, as Android would, or null when none was asked for. */
	public static Activity launchStarted() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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
}
